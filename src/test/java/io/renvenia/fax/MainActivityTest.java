/*
 * Launches MainActivity under Robolectric and works it through its Flutter engine. The
 * pdf_document channels create, open and count the pages of a PDF written with PDFBox, and the
 * pdfview platform view attaches to the activity's window. Destroy then detaches the channels
 * while the view keeps its open document. Other tests check that only light/dark uiMode changes
 * reach Dart as updateUITheme. They also check that a LocalizedStrings listener overrides string
 * lookups and inflated layout text, falling back to resources for keys it lacks.
 */
package io.renvenia.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PdfViewPlatformView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * setup() runs create, start and resume, so every test begins with a resumed activity whose
	 * engine is already attached.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();

	@Test
	public void launchJoinsTheDocumentsChannelAndThePdfViewAndDestroyDetachesTheChannels() throws Exception {
		// A one-page PDF on disk, because create takes a file path.
		File pdf = File.createTempFile("launch", ".pdf");
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			document.save(pdf);
		}
		DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
		// create answers with the new document's id, 0 for the first one, and that id becomes the
		// suffix of the per-document channel "/0".
		assertEquals(0, dart.call("io.renvenia.paperwork.pdf_document", "create", pdf.getPath()).value);
		// The document is opened before any page query on its channel.
		dart.call("io.renvenia.paperwork.pdf_document/0", "open", null);
		assertEquals(1, dart.call("io.renvenia.paperwork.pdf_document/0", "getPageCount", null).value);
		// View id 1; the params pick document 0 from its first page, an opaque white background as
		// a long ARGB value, and no translations.
		PlatformView view = activity.getFlutterEngine().getPlatformViewsController().createPlatformView(
				"io.renvenia.paperwork.pdfview", 1, Map.of("documentId", 0, "startPage", 0, "backgroundColor", 0xFFFFFFFFL,
				"translations", Map.of()));
		// A shared root view shows the platform view was added to the activity's window hierarchy.
		assertSame(activity.getWindow().getDecorView(), view.getView().getRootView());
		// The lifecycle is walked through pause and stop before destroy, and destroy is what
		// removes the channel handlers.
		controller.pause().stop().destroy();
		// Both the main channel and the per-document channel now answer notImplemented, since no
		// handler remains.
		assertTrue(dart.call("io.renvenia.paperwork.pdf_document", "create", pdf.getPath()).notImplemented);
		assertTrue(dart.call("io.renvenia.paperwork.pdf_document/0", "getPageCount", null).notImplemented);
		// Detaching the channels leaves the document held by the view still open.
		assertTrue(((PdfViewPlatformView) view).documentHolder.document.isValid());
	}

	@Test
	public void themeChangesAreSentToDart() {
		// A live list of outgoing messages, so sends made later appear in it.
		List<DartExecutor.Sent> sent = activity.getFlutterEngine().getDartExecutor().sent;
		assertNotNull(activity.channel);
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		// Night mode off: the first change sends updateUITheme false.
		config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_NO;
		controller.configurationChange(config);
		// Only orientation changes here, with night mode unchanged, so nothing is sent.
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(config);
		// Night mode on sends true, leaving exactly two messages in the list.
		config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
		controller.configurationChange(config);
		assertEquals("[io.renvenia.fax/application updateUITheme false, io.renvenia.fax/application updateUITheme true]",
				sent.toString());
	}

	@Test
	public void translatorAnswersTextsAndTranslatesInflatedViews() {
		// The key BUTTON_CANCEL answers for the resource button_cancel.
		activity.setListener(new PdfViewPlatformView.LocalizedStrings("de", Map.of("BUTTON_CANCEL", "Abbrechen")));
		assertEquals("Abbrechen", activity.getText(R.string.button_cancel));
		// app_name has no entry in the map, so the resource text comes back.
		assertEquals("Fax", activity.getText(R.string.app_name));
		View dialog = activity.getLayoutInflater().inflate(R.layout.style_dialog, null);
		assertEquals("Abbrechen", ((TextView) dialog.findViewById(R.id.style_cancel)).getText());
		// style_create has no translation and keeps its layout text.
		assertEquals("Create", ((TextView) dialog.findViewById(R.id.style_create)).getText());
	}
}
