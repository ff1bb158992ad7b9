/*
 * Exercises the PDF platform view the same way the Dart side sets it up: it creates and opens a
 * document over the pdf_document channel, then asks the engine's platform views controller for
 * view 1 with its creation parameters. Each test then drives the view through its method channel,
 * through synthetic touches and through dialog and menu views. The results are read from the
 * reader's fields, from the current page's annotations, from the messages recorded in dart.sent,
 * from a screenshot of the window, and from the saved file reopened with PDFBox. Loading runs on a
 * worker thread and the view reacts through the paused main looper, so open, call, touch and
 * clickItem all finish by settling the looper before anything is asserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.annotation.form.CPDFListboxWidget;
import com.bririzo.core.annotation.form.CPDFTextWidget;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.CPDFReaderView.TInkDrawHelper.Stroke;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.renvenia.fax.MainActivity;
import io.renvenia.fax.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.Loader;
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
import org.robolectric.annotation.Config;

/** The PDF view's jobs, from the app's start: the Dart side creates a document, opens it, makes the view. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewPlatformViewTest {
    /**
     * The trailing "/1" matches view id 1, which open passes to createPlatformView.
     */
    private static final String VIEW = "io.renvenia.paperwork.pdfview/1";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File file;
    private MainActivity activity;
    private DartExecutor dart;
    private PdfViewPlatformView view;
    private CPDFReaderView reader;

    /** Pages with a green box in their middle. */
    private File pdf(int pages, float width, float height) throws Exception {
        // The path is kept in a field so the save test can reopen it. TemporaryFolder.newFile
        // throws if the name already exists, so each test builds only one PDF.
        file = folder.newFile("doc.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(width, height));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.setNonStrokingColor(0f, 0.5f, 0f);
                    // The box covers the middle half of the page in both directions in a green of
                    // about 128. That is why the screenshot check for the page centre expects
                    // green above 100 and red below 30.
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
        assertEquals(0, dart.call("io.renvenia.paperwork.pdf_document/" + id, "open", null).value);
        // These are defaults that extra may override. The colour is a long because 0xFF202020 does
        // not fit in a Java int, the same way a Dart int arrives.
        Map<String, Object> params = new HashMap<>(Map.of("documentId", id, "startPage", 0, "backgroundColor", 0xFF202020L,
                "bottomPadding", true, "locale", "de", "translations", new HashMap<String, String>()));
        // Callers that need a null value must pass a HashMap, because Map.of rejects nulls.
        params.putAll(extra);
        view = (PdfViewPlatformView) activity.getFlutterEngine().getPlatformViewsController()
                .createPlatformView("io.renvenia.paperwork.pdfview", 1, params);
        reader = view.viewCtrl.getCPdfReaderView();
        // the document loads on a worker thread; the start page is shown 200 ms (looper time) later
        for (int i = 0; i < 300 && !reader.documentLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    private void settle() {
        for (int i = 0; i < 20; i++) {
            // Each of the 20 rounds moves looper time on by 50 ms, one second in total, and sleeps
            // 15 ms of real time so that worker threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private DartExecutor.Reply call(String method, Object arguments) {
        DartExecutor.Reply reply = dart.call(VIEW, method, arguments);
        settle();
        return reply;
    }

    /** The arguments of the calls of a method sent to Dart on the view's channel. */
    private List<Object> sent(String method) {
        List<Object> values = new ArrayList<>();
        for (DartExecutor.Sent sent : dart.sent) {
            // Only messages on the view's own channel count. The save test scans every channel on
            // its own.
            if (sent.channel.equals(VIEW) && sent.call.method.equals(method)) values.add(sent.call.arguments);
        }
        return values;
    }

    private Object lastSent(String method) {
        List<Object> values = sent(method);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    private List<CPDFAnnotation> annotations() {
        // Only the annotations of the page the reader currently shows are returned.
        return reader.getPDFDocument().pageAtIndex(reader.getPageNum()).getAnnotations();
    }

    private void touch(View target, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The coordinates come in pairs. The first pair is DOWN, the last is UP and any in
            // between are MOVE, with event times i ms apart. A single pair therefore sends only a
            // DOWN.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            target.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0));
        }
        settle();
    }

    /** A stroke across the middle of the reader. */
    private void stroke() {
        float x = reader.getWidth() / 2f, y = reader.getHeight() / 2f;
        // Three points: 30 px left of the centre, the centre 10 px lower, and 30 px right of it.
        touch(reader, x - 30, y, x, y + 10, x + 30, y);
    }

    /** The context menu shown over the view, or null. */
    private ViewGroup menu() {
        View last = view.viewCtrl.getChildAt(view.viewCtrl.getChildCount() - 1);
        // The menu is taken to be the last child of viewCtrl whenever that child is a
        // LinearLayout. Any other last child means no menu is open.
        return last instanceof LinearLayout ? (ViewGroup) last : null;
    }

    /** The title of a colour list or slider of the style dialog. */
    private String title(int id) {
        // Each section of the style dialog holds its title TextView first and its control second.
        // The ink style test relies on the same layout.
        return ((TextView) ((ViewGroup) dialog().getView().findViewById(id)).getChildAt(0)).getText().toString();
    }

    private void clickItem(CharSequence text) {
        ViewGroup menu = menu();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every menu child is cast to TextView. If no text matches, the test fails with the
            // missing item's text.
            if (((TextView) menu.getChildAt(i)).getText().toString().contentEquals(text)) {
                menu.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private CStyleDialogFragment dialog() {
        return (CStyleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("annotStyleDialogFragment");
    }

    private Bitmap screenshot() {
        View root = activity.getWindow().getDecorView();
        // The whole decor view is drawn in software into an ARGB_8888 bitmap, so pixels can be
        // compared against exact colours.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void showsTheDocumentAtTheStartPageWithBackgroundAndPadding() throws Exception {
        open(pdf(6, 300, 400), Map.of("startPage", 3));
        int padding = activity.getResources().getDimensionPixelSize(DimenIds.PAGE_PADDING);
        assertTrue(padding > 0);
        assertEquals("Opacity", activity.getString(StringKeys.TITLE_OPACITY_FOURTH));
        assertEquals(3, reader.getPageNum());
        // With bottomPadding true, the reader gets a bottom margin of eight page paddings.
        assertEquals(padding * 8, reader.bottomMargin);
        assertEquals(0xFF202020, ((ColorDrawable) view.viewCtrl.getBackground()).getColor());
        Bitmap shot = screenshot();
        int[] at = new int[2];
        reader.getChild(3).getLocationInWindow(at);
        View page = reader.getChild(3);
        int middle = shot.getPixel(at[0] + page.getWidth() / 2, at[1] + page.getHeight() / 2);
        assertTrue(Color.green(middle) > 100 && Color.red(middle) < 30);
        // Two pixels below the page's bottom edge, the view's background colour shows through.
        assertEquals(0xFF202020, shot.getPixel(at[0] + page.getWidth() / 2, at[1] + page.getHeight() + 2));

        // Scrolling far up moves the view to an earlier page, and it reports the new index to Dart
        // as "currentPage".
        reader.scrollContentBy(0, -10000);
        settle();
        assertEquals(reader.getPageNum(), lastSent("currentPage"));
        assertTrue(reader.getPageNum() < 3);

        // At the end of the pages, the bottom margin and the padding show below the last one.
        reader.scrollContentBy(0, 10000);
        settle();
        // Once scrolled to the end, the margin plus one more padding lies below the last page, so
        // the gap is nine paddings, within 1 px.
        assertEquals(padding * 9, reader.getHeight() - reader.getChild(5).getBottom(), 1);
    }

    @Test
    public void missingBottomPaddingAddsNoMargin() throws Exception {
        Map<String, Object> params = new HashMap<>();
        // A null value must still count as no padding, so the margin is 0.
        params.put("bottomPadding", null);
        open(pdf(1, 300, 400), params);
        assertEquals(0, reader.bottomMargin);
    }

    @Test
    public void translationsReplaceTheToolsTexts() throws Exception {
        // Translations are keyed by text names. They replace the menu's delete item and the ink
        // style dialog's title and section titles.
        open(pdf(1, 300, 400), Map.of("translations", Map.of("ACTION_DELETE", "Löschen", "TITLE_COLOR", "Farbe",
                "TITLE_WIDTH", "Breite", "TITLE_OPACITY", "Deckkraft", "TITLE_DRAW", "Zeichnen")));
        // setMode takes the mode name and a boolean. The ink test shows that true keeps pending
        // strokes as an annotation when drawing ends and false drops them.
        call("setMode", List.of("annotateBrowse", false));
        call("addAnnotation", "square");
        clickItem("Löschen");
        assertTrue(annotations().isEmpty());

        call("tuneDrawing", null);
        View dialog = dialog().getView();
        assertEquals("Zeichnen", ((TextView) dialog.findViewById(R.id.style_title)).getText().toString());
        assertEquals("Farbe", title(R.id.style_colors));
        assertEquals("Breite", title(R.id.style_width));
        assertEquals("Deckkraft", title(R.id.style_opacity));
    }

    @Test
    public void setModeSetsViewModeAnnotationTypeAndWidgetImpls() throws Exception {
        open(pdf(1, 300, 400), Map.of());
        assertTrue(call("setMode", List.of("readOnly", false)).replied);
        assertEquals(CPDFReaderView.ViewMode.VIEW, reader.viewMode);
        assertEquals(CPDFAnnotation.Type.UNKNOWN, reader.focusedType);
        // readOnly pairs the custom text widget with the default listbox. formFilling swaps both.
        assertEquals(PdfViewPlatformView.CustomTextWidgetImpl.class, reader.getAnnotImplRegistry().impls.get(CPDFTextWidget.class));
        assertEquals(PdfViewPlatformView.DefaultListboxWidgetImpl.class, reader.getAnnotImplRegistry().impls.get(CPDFListboxWidget.class));

        call("setMode", List.of("formFilling", false));
        assertEquals(CPDFReaderView.ViewMode.VIEW, reader.viewMode);
        assertEquals(PdfViewPlatformView.DefaultTextWidgetImpl.class, reader.getAnnotImplRegistry().impls.get(CPDFTextWidget.class));
        assertEquals(PdfViewPlatformView.CustomListboxWidgetAdapter.class, reader.getAnnotImplRegistry().impls.get(CPDFListboxWidget.class));

        call("setMode", List.of("annotateDrawing", false));
        assertEquals(CPDFReaderView.ViewMode.ANNOT, reader.viewMode);
        assertEquals(CPDFReaderView.TouchMode.ADD_ANNOT, reader.touchMode);
        assertEquals(CPDFAnnotation.Type.INK, reader.focusedType);

        call("setMode", List.of("annotateBrowse", false));
        assertEquals(CPDFReaderView.ViewMode.ANNOT, reader.viewMode);
        assertEquals(CPDFReaderView.TouchMode.BROWSE, reader.touchMode);

        // An unknown mode is not implemented and leaves the previous view mode in place.
        assertTrue(call("setMode", List.of("sketching", false)).notImplemented);
        assertEquals(CPDFReaderView.ViewMode.ANNOT, reader.viewMode);
    }

    @Test
    public void inkStrokesAreDrawnErasedUndoneAndSavedOrDropped() throws Exception {
        open(pdf(1, 300, 400), Map.of());
        call("setMode", List.of("annotateDrawing", false));
        // This is the helper's live list, so it reflects every stroke drawn, erased, undone or
        // redone.
        List<Stroke> strokes = reader.getInkDrawHelper().strokes;
        call("setDrawingMode", "pencil");
        stroke();
        assertEquals(1, strokes.size());
        assertEquals(true, lastSent("canUndo"));
        call("setDrawingMode", "eraser");
        // The eraser stroke follows the same path and removes the pencil stroke. Undo and redo
        // then walk that change back and forth and report canUndo and canRedo to Dart.
        stroke();
        assertTrue(strokes.isEmpty());
        call("undo", null);
        assertEquals(1, strokes.size());
        assertEquals(true, lastSent("canRedo"));
        call("redo", null);
        assertTrue(strokes.isEmpty());
        // This undo brings the stroke back, so leaving drawing with true turns exactly one stroke
        // into an INK annotation.
        call("undo", null);

        call("setMode", List.of("annotateBrowse", true));
        assertEquals(1, annotations().size());
        assertEquals(CPDFAnnotation.Type.INK, annotations().get(0).getType());
        assertEquals(true, lastSent("canUndo"));

        call("setMode", List.of("annotateDrawing", false));
        call("setDrawingMode", "pencil");
        stroke();
        // Leaving with false throws the new stroke away and sends no "drawingDone".
        call("setMode", List.of("annotateBrowse", false));
        assertEquals(1, annotations().size());
        assertNull(lastSent("drawingDone"));

        call("setMode", List.of("annotateDrawing", false));
        stroke();
        // After a stroke, choosing "OK" in its menu keeps the stroke as a second annotation and
        // sends "drawingDone" exactly once.
        clickItem("OK");
        assertEquals(2, annotations().size());
        assertEquals(1, sent("drawingDone").size());

        // A stroke that ends near the right edge opens its menu inside the view; a new mode closes it.
        call("setMode", List.of("annotateDrawing", false));
        // The stroke ends 10 px from the right edge, yet the menu must stay fully inside viewCtrl.
        float x = reader.getWidth() - 10, y = reader.getHeight() / 2f;
        touch(reader, x - 60, y, x - 30, y + 10, x, y);
        assertTrue(menu().getX() >= 0 && menu().getX() + menu().getWidth() <= view.viewCtrl.getWidth());
        call("setMode", List.of("annotateBrowse", false));
        assertNull(menu());
    }

    @Test
    public void addedShapesAndTextAppearNearTheCentreAndUndo() throws Exception {
        open(pdf(1, 300, 400), Map.of());
        call("setMode", List.of("annotateBrowse", false));
        Map<String, CPDFAnnotation.Type> types = Map.of("text", CPDFAnnotation.Type.FREETEXT, "line", CPDFAnnotation.Type.LINE,
                "circle", CPDFAnnotation.Type.CIRCLE, "square", CPDFAnnotation.Type.SQUARE);
        for (Map.Entry<String, CPDFAnnotation.Type> type : types.entrySet()) {
            assertTrue(call("addAnnotation", type.getKey()).replied);
            CPDFAnnotation annotation = annotations().get(annotations().size() - 1);
            assertEquals(type.getValue(), annotation.getType());
            RectF rect = annotation.getRect();
            PointF centre = reader.convertPointFromPage(annotation.getPage(), rect.centerX(), rect.centerY());
            // Each shape must land within 15% of the reader's width from its centre. The vertical
            // check uses the same width-based tolerance.
            assertEquals(reader.getWidth() / 2f, centre.x, reader.getWidth() * 0.15f);
            assertEquals(reader.getHeight() / 2f, centre.y, reader.getWidth() * 0.15f);
            assertNotNull(menu());
        }
        assertEquals(true, lastSent("canUndo"));
        assertEquals(true, lastSent("hasChanges"));
        // Undo takes away only the most recently added annotation, and redo puts it back.
        call("undo", null);
        assertEquals(3, annotations().size());
        call("redo", null);
        assertEquals(4, annotations().size());

        call("addAnnotation", "arrow");
        // "arrow" adds no annotation.
        assertEquals(4, annotations().size());
    }

    /** On a small screen scrolled to the end, the view's centre is in the bottom margin, off the pages. */
    @Test
    @Config(qualifiers = "w100dp-h100dp")
    public void noAnnotationWithoutAPageUnderTheCentre() throws Exception {
        open(pdf(3, 100, 100), Map.of());
        call("setMode", List.of("annotateBrowse", false));
        // On this 100 x 100 dp screen, with 100 x 100 pages, the end of the scroll leaves the
        // centre inside the bottom margin.
        reader.scrollContentBy(0, 10000);
        settle();
        // The call is still answered, but nothing is added because no page lies under the centre.
        assertTrue(call("addAnnotation", "square").replied);
        assertTrue(annotations().isEmpty());
    }

    @Test
    public void signatureDialogPlacesTheSignedStamp() throws Exception {
        open(pdf(1, 300, 400), Map.of());
        call("setMode", List.of("annotateBrowse", false));
        call("addAnnotation", "signature");
        // Cancelling the signature dialog adds nothing.
        dialog().getView().findViewById(R.id.style_cancel).performClick();
        settle();
        assertTrue(annotations().isEmpty());

        call("addAnnotation", "signature");
        // The drawing surface is the first child of the signature pad container. Drawing a zigzag
        // and then pressing create places the signature as a STAMP annotation.
        View pad = ((ViewGroup) dialog().getView().findViewById(R.id.style_signature_pad)).getChildAt(0);
        touch(pad, 10, 10, 60, 40, 110, 10);
        dialog().getView().findViewById(R.id.style_create).performClick();
        settle();
        assertEquals(1, annotations().size());
        assertEquals(CPDFAnnotation.Type.STAMP, annotations().get(0).getType());
    }

    @Test
    public void inkStyleDialogStylesTheNextStrokes() throws Exception {
        open(pdf(1, 300, 400), Map.of());
        call("setMode", List.of("annotateDrawing", false));
        call("tuneDrawing", null);
        View dialog = dialog().getView();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.style_colors)).getChildAt(1)).getChildAt(1).performClick();
        ((SeekBar) ((ViewGroup) dialog.findViewById(R.id.style_width)).getChildAt(1)).setProgress(10);
        ((SeekBar) ((ViewGroup) dialog.findViewById(R.id.style_opacity)).getChildAt(1)).setProgress(128);
        dialog().dismiss();
        settle();
        // The chosen style applies to the first stroke drawn after the dialog is dismissed.
        stroke();
        Stroke stroke = reader.getInkDrawHelper().strokes.get(0);
        assertEquals(Color.RED, stroke.color);
        assertEquals(10f, stroke.width, 0);
        assertEquals(128, stroke.alpha);
    }

    @Test
    public void backgroundColourAndSaveKeepTheAnnotations() throws Exception {
        open(pdf(1, 300, 400), Map.of());
        call("setBackgroundColor", 0x7F00FF00);
        assertEquals(0x7F00FF00, ((ColorDrawable) view.viewCtrl.getBackground()).getColor());
        // Colours arrive as either Integer or Long. 0xFFFFFFFFL, which only fits in a long, must
        // give opaque white.
        call("setBackgroundColor", 0xFFFFFFFFL);
        assertEquals(Color.WHITE, ((ColorDrawable) view.viewCtrl.getBackground()).getColor());
        call("setMode", List.of("annotateBrowse", false));
        call("addAnnotation", "square");
        assertNotNull(menu());
        // save also closes the open annotation menu and sends "saved".
        assertTrue(call("save", null).replied);
        assertNull(menu());
        boolean saved = false;
        for (DartExecutor.Sent sent : dart.sent) saved |= sent.call.method.equals("saved");
        assertTrue(saved);
        try (PDDocument reopened = Loader.loadPDF(file)) {
            // The square is written as a real PDF annotation with a normal appearance stream, so
            // other readers can draw it.
            assertEquals("Square", reopened.getPage(0).getAnnotations().get(0).getSubtype());
            assertNotNull(reopened.getPage(0).getAnnotations().get(0).getNormalAppearanceStream());
        }
        // Replacing the file with a directory makes the write fail, and the reply carries the
        // error code "save".
        assertTrue(file.delete() && file.mkdir());
        assertEquals("save", call("save", null).errorCode);
    }
}
