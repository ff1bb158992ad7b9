package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bririzo.ui.reader.CPDFReaderView;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.renvenia.fax.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfViewPlatformViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity activity;
	private DartExecutor dart;
	private PdfViewPlatformView view;

	private File pdf(int pages, float width, float height) throws Exception {
		File file = folder.newFile();
		try (PDDocument document = new PDDocument()) {
			for (int i = 0; i < pages; i++) {
				PDPage page = new PDPage(new PDRectangle(width, height));
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.setNonStrokingColor(0f, 0.5f, 0f);
					content.addRect(width / 4, height / 4, width / 2, height / 2);
					content.fill();
				}
			}
			document.save(file);
		}
		return file;
	}

	private void open(File file, Map<String, Object> extra) {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		dart = activity.getFlutterEngine().getDartExecutor();
		int id = (Integer) dart.call("io.renvenia.paperwork.pdf_document", "create", file.getPath()).value;
		dart.call("io.renvenia.paperwork.pdf_document/" + id, "open", null);
		Map<String, Object> params = new HashMap<>();
		params.put("documentId", id);
		params.put("startPage", 0);
		params.put("backgroundColor", 0xFF202020L);
		params.put("bottomPadding", true);
		params.put("locale", "de");
		params.put("translations", new HashMap<String, String>());
		params.putAll(extra);
		view = (PdfViewPlatformView) activity.getFlutterEngine().getPlatformViewsController()
				.createPlatformView("io.renvenia.paperwork.pdfview", 1, params);
		settle();
	}

	private void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private Bitmap screenshot() {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void showsTheDocumentAtTheStartPage() throws Exception {
		open(pdf(3, 300, 400), Map.of("startPage", 2));
		CPDFReaderView reader = view.viewCtrl.getCPdfReaderView();
		System.out.println("page " + reader.getPageNum() + " count " + reader.getPageCount() + " size " + reader.getWidth() + "x" + reader.getHeight() + " children " + reader.getChildCount());
		System.out.println(dart.sent);
		Bitmap shot = screenshot();
		java.io.FileOutputStream out = new java.io.FileOutputStream("/tmp/c4shot.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertEquals(2, reader.getPageNum());
	}
}
