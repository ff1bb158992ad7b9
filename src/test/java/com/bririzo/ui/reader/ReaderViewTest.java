/*
 * Robolectric tests of CPDFReaderView against a five-page PDF that setUp builds with PDFBox. They
 * cover loading callbacks, page rects in each combination of continuous, vertical, double-page and
 * cover modes, dragging, flinging, jumping, pinch and set-scale zoom, drawn pixels and tiles, and
 * keyboard input. Every test begins with load. The helpers move time by idling the main looper's
 * fake clock, and waitFor also sleeps real time so rendering that completes asynchronously can
 * finish. The events list records the reader's callbacks in the order they arrive.
 */
package com.bririzo.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.bririzo.core.document.CPDFDocument;
import com.bririzo.ui.edit.CPDFEditPageRenderKeyboardInputListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ReaderViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    Activity activity;
    CPDFReaderView reader;
    CPDFDocument document;
    /**
     * A synchronized list, so reads on the test thread and appends from any callback thread do not
     * interleave.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /** Five 200 x 250 pt pages, each with a red top-left quarter and a blue bottom-right one. */
    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("five.pdf");
        try (PDDocument pdf = new PDDocument()) {
            for (int i = 0; i < 5; i++) {
                PDPage page = new PDPage(new PDRectangle(200, 250));
                pdf.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(pdf, page)) {
                    stream.setNonStrokingColor(1f, 0f, 0f);
                    // PDF coordinates start at the bottom-left: x 0..100 and y 125..250 is the
                    // top-left quarter of the 200 x 250 page.
                    stream.addRect(0, 125, 100, 125);
                    stream.fill();
                    stream.setNonStrokingColor(0f, 0f, 1f);
                    // x 100..200 and y 0..125 is the bottom-right quarter; the rest of the page
                    // stays unfilled and draws white.
                    stream.addRect(100, 0, 100, 125);
                    stream.fill();
                }
            }
            pdf.save(file);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        document = new CPDFDocument(activity);
        document.open(Uri.fromFile(file));
        reader = new CPDFReaderView(activity);
        FrameLayout root = new FrameLayout(activity);
        // All expected rects below follow from this 400 x 600 size together with padding 10 and
        // spacing 20.
        root.addView(reader, new FrameLayout.LayoutParams(400, 600));
        activity.setContentView(root);
        reader.setPadding(10, 10, 10, 10);
        reader.setPageSpacing(20);
        reader.setDoublePageMode(false);
        reader.setDocumentStatusCallback(new IDocumentStatusCallback() {
            public void onLoading() { events.add("loading"); }
            public void onLoadFailed() { events.add("failed"); }
            public void onLoadComplete() { events.add("complete"); }
        });
        reader.setReaderViewCallback(new IReaderViewCallback() {
            public void onScrolling() { events.add("scrolling"); }
            public void onEndScroll() { events.add("end"); }
            public void onRecordLastJumpPageNum(int page) { events.add("last " + page); }
            public void onMoveToChild(int page) { events.add("page " + page); }
        });
    }

    /**
     * Polls for up to 30 s of wall time. Each round advances the fake clock by 20 ms and sleeps 5
     * ms of real time, so both looper posts and other threads make progress. The final assert
     * fails the test if the condition never held, instead of letting the timeout pass silently.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs main-looper tasks due within the next millis of fake time without sleeping, so other
     * threads gain no real time from it.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass frame by frame, drawing the window as the display would, which runs the scroll animations. */
    void frames(long millis) {
        // Each step of 16 ms is about one 60 Hz frame; 3000 ms gives 188 steps, for t = 0, 16,
        // ..., 2992.
        Bitmap screen = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            ((View) reader.getParent()).draw(new Canvas(screen));
        }
    }

    void load() throws InterruptedException {
        reader.setPDFDocument(document);
        // Waits for both the loaded flag and at least one page view, then idles 100 ms so work
        // posted on load runs.
        waitFor(() -> reader.documentLoaded && reader.getChildCount() > 0);
        idle(100);
    }

    void touch(int action, float x, float y, long down, long time) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        reader.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so it is only valid during the dispatch
        // call.
        event.recycle();
    }

    /** A one-finger drag by dy; a slow one rests before lifting, a fast one lifts at once. */
    void drag(float dy, boolean fast) {
        long down = SystemClock.uptimeMillis();
        // Starts at (200, 500) and moves up by dy in four steps of dy/4 at 160 to 190 ms; for dy
        // 300, y goes 425, 350, 275, 200.
        touch(MotionEvent.ACTION_DOWN, 200, 500, down, down);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, 200, 500 - dy * i / 4, down, down + 150 + 10 * i);
            idle(10);
        }
        // A slow drag rests until 1000 ms at the end point, so the speed at lift is near zero and
        // no fling starts. A fast drag lifts at 200 ms, 10 ms after the last step, and keeps its
        // upward speed.
        long up = fast ? down + 200 : down + 1000;
        touch(MotionEvent.ACTION_MOVE, 200, 500 - dy, down, up);
        touch(MotionEvent.ACTION_UP, 200, 500 - dy, down, up);
    }

    static void assertRect(float l, float t, float r, float b, RectF rect) {
        // The first assert's message prints the expected rect, so a failure shows all four values;
        // the 0.01 tolerance absorbs float rounding.
        assertEquals(new RectF(l, t, r, b).toShortString(), l, rect.left, 0.01);
        assertEquals(t, rect.top, 0.01);
        assertEquals(r, rect.right, 0.01);
        assertEquals(b, rect.bottom, 0.01);
    }

    @Test
    public void loadsPageSizesInTheBackgroundThenAddsTheVisiblePages() throws Exception {
        load();
        // A load reports exactly loading and then complete, with no other callbacks.
        assertEquals(List.of("loading", "complete"), events);
        assertEquals(5, reader.getPageCount());
        // The no-zoom size is the page in PDF points, 200 x 250, whatever the view scale.
        assertRect(0, 0, 200, 250, reader.getPageNoZoomSize(4));
        // Page 0 (10..485) and page 1 (505..980) reach into the 600 pixels tall view.
        assertEquals(2, reader.getChildCount());
        assertTrue(reader.getChild(0) instanceof CPDFPageView);
        // 380 is 400 less 10 of padding on each side; the page is then 250 * 380 / 200 = 475 tall.
        assertEquals(380, reader.getChild(1).getWidth());
        assertEquals(505, reader.getChild(1).getTop());

        events.clear();
        // Setting no document counts as a failed load: loading, then failed, and the loaded flag
        // is cleared.
        reader.setPDFDocument(null);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("loading", "failed"), events);
        assertFalse(reader.documentLoaded);
    }

    /** Each mode's rects with padding 10 on each side, spacing 20, a 400 x 600 view and 200 x 250 pages. */
    @Test
    public void layoutRulesOfEachMode() throws Exception {
        load();
        // Continuous, single pages stacked: the width less the side padding, from the top padding.
        assertRect(10, 10, 390, 485, reader.getPageBounds(0));
        assertRect(10, 505, 390, 980, reader.getPageBounds(1));
        // 10 top padding + five pages of 475 + four gaps of 20 + 10 bottom padding = 2475.
        assertEquals(10 + 5 * 475 + 4 * 20 + 10, reader.getContentHeight(), 0.01);

        reader.setVerticalMode(false);
        idle(50);
        // Side by side: 2x fits the width, centred in the view height.
        assertRect(0, 50, 400, 550, reader.getPageBounds(0));
        assertRect(420, 50, 820, 550, reader.getPageBounds(1));
        // Five pages 400 wide with 20 between them: 5 * 420 - 20 = 2080.
        assertEquals(5 * 420 - 20, reader.getContentWidth(), 0.01);
        // The height is the view height plus top and bottom padding, 620, not the page height.
        assertEquals(600 + 10 + 10, reader.getContentHeight(), 0.01);

        reader.setVerticalMode(true);
        reader.setDoublePageMode(true);
        reader.setCoverPageMode(false);
        idle(50);
        // Pairs stacked: two columns and a gap fill the width (scale 0.95).
        assertRect(0, 10, 190, 247.5f, reader.getPageBounds(0));
        assertRect(210, 10, 400, 247.5f, reader.getPageBounds(1));
        // Page 4 is alone in the third row: 10 + 2 * (237.5 + 20) = 525.
        assertRect(0, 525, 190, 762.5f, reader.getPageBounds(4));

        reader.setCoverPageMode(true);
        idle(50);
        // The cover alone and centred, then the pairs.
        assertRect(105, 10, 295, 247.5f, reader.getPageBounds(0));
        assertRect(0, 267.5f, 190, 505, reader.getPageBounds(1));
        assertRect(210, 267.5f, 400, 505, reader.getPageBounds(2));
        // Three rows (the cover, pages 1-2, pages 3-4): 10 + 3 * 237.5 + 2 * 20 + 10 = 772.5.
        assertEquals(772.5f, reader.getContentHeight(), 0.01);

        reader.setContinueMode(false);
        reader.setDoublePageMode(false);
        idle(50);
        // Page mode, single pages: each centred in a slot one view tall.
        assertTrue(reader.currentScroller instanceof PagedScroller);
        // (600 - 475) / 2 = 62.5 in the first slot; page 1's slot starts at 600, which gives
        // 662.5.
        assertRect(10, 62.5f, 390, 537.5f, reader.getPageBounds(0));
        assertRect(10, 662.5f, 390, 1137.5f, reader.getPageBounds(1));
        // Five slots of 600 make 3000, with no padding or spacing added.
        assertEquals(3000, reader.getContentHeight(), 0.01);

        reader.setVerticalMode(false);
        idle(50);
        // Page mode, single pages side by side: 2x fits the width; a page as wide as the view
        // keeps the spacing before it as well as after the previous one.
        assertRect(0, 50, 400, 550, reader.getPageBounds(0));
        // Page 1 starts at 400 + 20 + 20 = 440.
        assertRect(440, 50, 840, 550, reader.getPageBounds(1));
        // 620 is the view height plus padding of 10 at the top and bottom, as in continuous
        // side-by-side mode.
        assertEquals(620, reader.getContentHeight(), 0.01);

        reader.setDoublePageMode(true);
        reader.setCoverPageMode(false);
        idle(50);
        // Page mode, pairs side by side: the pair plus a gap fit the width (scale 400 / 420).
        float w = 200 * 400 / 420f, h = 250 * 400 / 420f, top = (600 - h) / 2;
        assertRect(0, top, w, top + h, reader.getPageBounds(0));
        assertRect(w + 20, top, 2 * w + 20, top + h, reader.getPageBounds(1));
        // The third page starts after the first pair: 2w + 50 ≈ 430.95.
        assertRect(2 * w + 40 + 10, top, 3 * w + 50, top + h, reader.getPageBounds(2));

        reader.setVerticalMode(true);
        reader.setCoverPageMode(true);
        idle(50);
        // Page mode, cover then pairs stacked: each spread centred in a slot one view tall.
        assertRect(200 - w / 2, top, 200 + w / 2, top + h, reader.getPageBounds(0));
        // The pair is 2w + 20 ≈ 400.95 wide, 20/21 more than the view, and is centred, so it
        // starts 10/21 ≈ 0.476 left of 0.
        assertRect(-10 / 21f, 600 + top, w - 10 / 21f, 600 + top + h, reader.getPageBounds(1));
        assertRect(w + 20 - 10 / 21f, 600 + top, 2 * w + 20 - 10 / 21f, 600 + top + h, reader.getPageBounds(2));
        // Three spreads (the cover, pages 1-2, pages 3-4) of 600 each make 1800.
        assertEquals(1800, reader.getContentHeight(), 0.01);
    }

    @Test
    public void dragFlingAndJumpMoveWithinTheContent() throws Exception {
        load();
        events.clear();
        drag(300, false);
        idle(600);
        // A slow drag makes no fling, so the offset equals the 300 dragged.
        assertEquals(300, reader.getOffsetVertical(), 0.01);
        // The middle line (600) now crosses page 1.
        assertEquals(1, reader.getPageNum());
        assertTrue(events.toString(), events.containsAll(List.of("scrolling", "page 1", "end")));

        drag(300, true);
        // The fling is animated, so it needs frames drawn rather than bare idling.
        frames(3000);
        // The fling carries on past the drag, and stops within the content.
        assertTrue(reader.getOffsetVertical() > 700);
        // The offset stops at or below the content height less the view height, 2475 - 600 = 1875.
        assertTrue(reader.getOffsetVertical() <= reader.getContentHeight() - 600);
        // The last end comes after the last scrolling event, which shows the fling has finished.
        assertTrue(events.toString(), events.lastIndexOf("end") > events.lastIndexOf("scrolling"));

        events.clear();
        reader.setDisplayPageIndex(3);
        idle(50);
        // Page 3 starts at 10 + 3 * (475 + 20) = 1495.
        assertEquals(10 + 3 * 495, reader.getOffsetVertical(), 0.01);
        assertEquals(3, reader.getPageNum());
        assertTrue(events.toString(), events.contains("page 3"));

        // Page mode turns to the next page once a drag goes a fifth of the view past the page.
        reader.setContinueMode(false);
        idle(300);
        reader.setDisplayPageIndex(0);
        idle(50);
        // 200 is a third of 600, more than a fifth (120), so the page turns and snaps to slot 1 at
        // offset 600.
        drag(200, false);
        frames(1000);
        assertEquals(600, reader.getOffsetVertical(), 0.01);
        assertEquals(1, reader.getPageNum());
    }

    void pinch(float span0, float span1) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Per event: the first finger goes down, the second goes down at span0, a move to span0 +
        // 40, a move to span1, then the second finger lifts. Both fingers sit at y 300, symmetric
        // about x 200.
        float[][] spans = {{span0, span0}, {span0, span0}, {span0, span0 + 40}, {span0, span1}, {span0, span1}};
        // Pointer index 1 is shifted into the action, so these down and up events concern the
        // second finger.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)};
        for (int i = 0; i < actions.length; i++) {
            float span = spans[i][1];
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = 200 - span / 2;
            b.x = 200 + span / 2;
            a.y = b.y = 300;
            int count = i == 0 ? 1 : 2;
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, actions[i], count, props,
                    new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
            reader.dispatchTouchEvent(event);
            event.recycle();
        }
        // The remaining finger then lifts where it was, at 200 - span1 / 2, which ends the
        // gesture.
        MotionEvent up = MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, 200 - span1 / 2, 300, 0);
        reader.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void pinchAndSetScaleZoomAboutTheFocusWithinLimits() throws Exception {
        load();
        pinch(200, 480);
        idle(50);
        // 240 -> 480 doubles the scale; the content point under the focus (200, 300) stays there.
        assertEquals(2, reader.getScale(), 0.01);
        // The focus stays fixed: offset = focus * (scale - 1), which is 200 and 300 at scale 2.
        assertEquals(200, reader.getOffsetHorizontal(), 0.5);
        assertEquals(300, reader.getOffsetVertical(), 0.5);
        // 380 * 2 = 760.
        assertEquals(760, reader.getPageBounds(0).width(), 0.5);

        reader.setScale(80);
        // setScale clamps to the range 0.5 to 50: 80 gives 50 and 0.1 gives 0.5.
        assertEquals(50, reader.getScale(), 0.01);
        reader.setScale(0.1f);
        assertEquals(0.5f, reader.getScale(), 0.01);
        idle(300);
        // At 0.5 the page is 380 * 0.5 = 190 wide, once 300 ms have let the change apply.
        assertEquals(190, reader.getPageBounds(0).width(), 0.5);
    }

    static int pixel(Bitmap bitmap, float x, float y) {
        // ORs in full alpha, so comparisons with the Color constants ignore the alpha byte.
        return bitmap.getPixel((int) x, (int) y) | 0xFF000000;
    }

    @Test
    public void visiblePagesDrawThePagePixels() throws Exception {
        load();
        PageView first = (PageView) reader.getChild(0);
        // Rendering completes asynchronously, so this waits until page 0's normal target has a
        // bitmap.
        waitFor(() -> first.normalTarget != null && first.normalTarget.getBitmap() != null);
        Bitmap shot = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        reader.draw(new Canvas(shot));
        // Page 0 is at (10, 10) and 380 x 475: red top-left, blue bottom-right, white elsewhere.
        assertEquals(Color.RED, pixel(shot, 100, 100));
        assertEquals(Color.BLUE, pixel(shot, 300, 400));
        assertEquals(Color.WHITE, pixel(shot, 300, 100));

        // At 4x the page is 1520 wide: once its middle is dragged into view, that part comes in
        // full-resolution tiles.
        reader.setScale(4);
        idle(400);
        drag(450, false);
        idle(600);
        PageView page = (PageView) reader.getChild(reader.getPageNum());
        waitFor(() -> !page.tiles.isEmpty() && page.tiles.stream().allMatch(t -> t.getBitmap() != null));
        // Erasing to black first means a region the redraw misses cannot pass as white.
        shot.eraseColor(Color.BLACK);
        reader.draw(new Canvas(shot));
        RectF bounds = reader.getPageBounds(reader.getPageNum());
        // Converts the page's middle from content to view coordinates by subtracting the scroll
        // offsets.
        float middleX = bounds.centerX() - reader.getOffsetHorizontal();
        float middleY = bounds.centerY() - reader.getOffsetVertical();
        assertEquals(Color.RED, pixel(shot, middleX - 20, middleY - 20));
        assertEquals(Color.BLUE, pixel(shot, middleX + 20, middleY + 20));
        assertEquals(Color.WHITE, pixel(shot, middleX + 20, middleY - 20));
        // The reader's padding is the layout's, not a clip: the zoomed page reaches the view's edge.
        assertEquals(Color.RED, pixel(shot, 3, middleY - 20));

        // Tiles of one column in two rows are two images: red at the top, white further down.
        List<PageRenderTarget> rows = new ArrayList<>();
        // Tiles y 0 and y 2 of a 512-pixel grid at width 1520, where the page is 1900 tall. Rows
        // 0..511 lie in the red top half (0..950); rows 1024..1535 lie below it, where the left
        // column is white.
        for (int row = 0; row < 3; row += 2) {
            PageRenderTarget tile = new PageRenderTarget(activity, true, true, "tile");
            tile.setDocument(document);
            tile.setZoomLevel(1520);
            tile.setTileY(row);
            tile.setWidth(512);
            tile.setHeight(512);
            tile.load();
            rows.add(tile);
        }
        waitFor(() -> rows.stream().allMatch(t -> t.getBitmap() != null));
        assertEquals(Color.RED, pixel(rows.get(0).getBitmap(), 10, 10));
        assertEquals(Color.WHITE, pixel(rows.get(1).getBitmap(), 10, 10));

        // The page changes (all green) and its appearance is refreshed: the tiles are rendered again.
        try (PDPageContentStream stream = new PDPageContentStream(document.getPDDocument(),
                document.pageAtIndex(page.getPageNum()).getPDPage(), PDPageContentStream.AppendMode.APPEND, false)) {
            stream.setNonStrokingColor(0f, 1f, 0f);
            stream.addRect(0, 0, 200, 250);
            stream.fill();
        }
        // Without this refresh the reader would keep drawing the tiles it already rendered in red.
        reader.invalidateChildrenAp();
        idle(50);
        waitFor(() -> !page.tiles.isEmpty() && page.tiles.stream().allMatch(t -> t.getBitmap() != null));
        reader.draw(new Canvas(shot));
        assertEquals(Color.GREEN, pixel(shot, middleX - 20, middleY - 20));

        // A page bound after a jump at zoom gets its tiles without a touch.
        reader.setDisplayPageIndex(3);
        // Waits until page 3 has a view and all of its tiles have bitmaps, without any touch after
        // the jump.
        waitFor(() -> reader.getChild(3) != null && !((PageView) reader.getChild(3)).tiles.isEmpty()
                && ((PageView) reader.getChild(3)).tiles.stream().allMatch(t -> t.getBitmap() != null));
    }

    @Test
    public void inputConnectionPassesTextByKeyboardKind() throws Exception {
        load();
        List<String> typed = new ArrayList<>();
        reader.setRenderKeyboardInputListener(new CPDFEditPageRenderKeyboardInputListener() {
            public void onTextInput(CharSequence text, CharSequence oldText) { typed.add("text " + text + "/" + oldText); }
            public void onComposingText(CharSequence text) { typed.add("compose " + text); }
            public void onDelete() { typed.add("delete"); }
            public void onSection() { typed.add("section"); }
            public void onUp() { }
            public void onDown() { }
            public void onLeft() { }
            public void onRight() { }
        });
        // The fields are set directly, putting the reader in PDF edit view mode with the edit
        // touch mode before the keyboard is shown.
        reader.viewMode = CPDFReaderView.ViewMode.PDFEDIT;
        reader.touchMode = CPDFReaderView.TouchMode.EDIT;
        ReaderInputHelper.showKeyboard(reader);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(reader.hasFocus());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        // Any other keyboard: composing text is shown, committed text replaces it, a deletion
        // arrives as a delete key.
        InputConnection connection = reader.onCreateInputConnection(new EditorInfo());
        connection.setComposingText("h", 1);
        connection.commitText("hi", 1);
        connection.deleteSurroundingText(1, 0);
        idle(50);
        // commitText reports the new text together with the composing text it replaces, which
        // gives hi/h.
        assertEquals(List.of("compose h", "text hi/h", "delete"), typed);

        // Google's keyboard deletes each character by itself.
        typed.clear();
        // With this default input method, refreshInputConnection makes a deletion of 2 arrive as
        // two delete events, with no idling needed.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.google.android.inputmethod.latin/.LatinIME");
        reader.refreshInputConnection();
        connection.deleteSurroundingText(2, 0);
        assertEquals(List.of("delete", "delete"), typed);

        ReaderInputHelper.hideKeyboard(reader);
        assertFalse(reader.hasFocus());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // Detached and attached again, the reader still takes keyboard input.
        FrameLayout root = (FrameLayout) reader.getParent();
        // Removing and adding the view again detaches it from the window and reattaches it.
        root.removeView(reader);
        root.addView(reader, new FrameLayout.LayoutParams(400, 600));
        typed.clear();
        ReaderInputHelper.showKeyboard(reader);
        // A connection created after reattaching still routes deletions to the listener.
        reader.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        idle(50);
        assertEquals(List.of("delete"), typed);
    }
}
