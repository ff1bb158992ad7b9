/*
 * Implements ScrollHandler for page mode, using the scroller and velocity tracker of the base
 * class. onTouchEvent pans by raw finger deltas, notes the spread under the finger on ACTION_DOWN
 * and calls settle on release. settle reads restRange, the rest bounds of a spread, to animate to
 * a neighbouring spread, fling, or spring back. computeScroll advances those animations and moves
 * the state from JUMPING or FLING to its end state once the scroller finishes.
 */
package com.bririzo.ui.reader;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Scroll handler for ReaderView's page mode (PagedPageLayout): the view rests on one spread at a
 * time. A drag pans over the content. On release the view turns to the next or previous spread
 * when the drag went past the current spread's edge on the scroll axis by a fifth of the view, or
 * flung past it; otherwise a fling stays within the spread and a drag past its edges springs back.
 */
public class PagedScroller extends ScrollHandler {

    public static final int JUMP_DURATION = 250;

    /** The spread under the finger when the touch began. */
    public int startIndex;

    public PagedScroller(ReaderView readerView) {
        super(readerView);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each call moves to its current position; the first call after
        // it finishes turns JUMPING into JUMPEND or FLING into FLINGEND.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY());
        } else if (state == ScrollState.JUMPING) {
            setState(ScrollState.JUMPEND);
        } else if (state == ScrollState.FLING) {
            setState(ScrollState.FLINGEND);
        }
    }

    @Override
    public void setScrollPosition(float x, float y) {
        // Only records the position: it applies no clamping and does not call setOffset.
        scrollX = x;
        scrollY = y;
    }

    @Override
    public void scrollBy(float dX, float dY) {
        moveTo(scrollX + dX, scrollY + dY);
    }

    /** Moves to the position, kept within the content, as PageScrollHandler does. */
    public void moveTo(float x, float y) {
        // content minus view size is negative when the content is smaller than the view, and the
        // outer max then holds the position at 0.
        scrollX = Math.max(0, Math.min(x, readerView.getContentWidth() - readerView.getWidth()));
        scrollY = Math.max(0, Math.min(y, readerView.getContentHeight() - readerView.getHeight()));
        readerView.setOffset(scrollX, scrollY);
    }

    @Override
    public void scrollToPage(int page) {
        scrollToPageOffset(page, null);
    }

    /** Shows the spread of the page, at its start or, when it is larger than the view, offset into it. */
    @Override
    public void scrollToPageOffset(int page, Point offset) {
        if (page < 0 || page >= readerView.getPageCount()) {
            return;
        }
        // Rests at the spread's start corner plus the offset, clamped into its rest range, so an
        // offset past the spread stops at its far edge.
        float[] range = restRange(readerView.pageToIndex(page));
        float x = range[0] + (offset == null ? 0 : offset.x);
        float y = range[2] + (offset == null ? 0 : offset.y);
        scrollX = Math.max(range[0], Math.min(range[1], x));
        scrollY = Math.max(range[2], Math.min(range[3], y));
        readerView.setOffset(scrollX, scrollY);
    }

    /** After the layout changed, shows the current page again. */
    public void resetLayout() {
        scrollToPage(readerView.getPageNum());
    }

    /**
     * Where the view may rest on the spread: {minX, maxX, minY, maxY}. On each axis a spread
     * smaller than the view is centred, a larger one may be panned over; both within the content.
     */
    public float[] restRange(int index) {
        RectF spread = readerView.getPageRangeRect(index);
        float[] range = new float[4];
        axisRange(spread.left, spread.right, readerView.getWidth(), readerView.getContentWidth(), range, 0);
        axisRange(spread.top, spread.bottom, readerView.getHeight(), readerView.getContentHeight(), range, 2);
        return range;
    }

    public static void axisRange(float start, float end, float size, float content, float[] out, int at) {
        // Example with a view of 600: a spread 100..500 is smaller, so min = (100 + 500 - 600) / 2
        // = 0 and max = max(0, -100) = 0, which centres it. A spread 1000..2500 in content of 3000
        // gives min 1000 and max 1900. Both ends are clamped to 0..content - size.
        float min = end - start < size ? (start + end - size) / 2 : start;
        float max = Math.max(min, end - size);
        out[at] = Math.max(0, Math.min(min, content - size));
        out[at + 1] = Math.max(0, Math.min(max, content - size));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any animation, and velocity is measured from this event only;
                // clear drops the movement added above, so it is added again.
                scroller.abortAnimation();
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                startIndex = readerView.getCurrentIndex();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used, and the scroll runs opposite to the finger:
                // dragging left by 30 px scrolls right by 30.
                float dx = canScrollHorizontally() ? lastRawX - event.getRawX() : 0;
                float dy = canScrollVertically() ? lastRawY - event.getRawY() : 0;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                scrollBy(dx, dy);
                setState(ScrollState.DRAGGING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second and capped at maxFlingVelocity. A cancelled
                // touch settles the same way as a lift.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                settle(velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                return true;
            default:
                return false;
        }
    }

    /**
     * Ends a drag with finger velocities vx, vy: turns the spread, flings within it, or springs
     * back into it.
     */
    public void settle(float vx, float vy) {
        setState(ScrollState.DRAGEND);
        boolean vertical = readerView.isVerticalMode();
        // Judged against the spread at the start of the touch, not the one the view now shows.
        float[] range = restRange(startIndex);
        int axis = vertical ? 2 : 0;
        float position = vertical ? scrollY : scrollX;
        float size = vertical ? readerView.getHeight() : readerView.getWidth();
        float velocity = vertical ? vy : vx;
        // before > 0 when the view is short of the rest range's start; after > 0 when it is past
        // its end.
        float before = range[axis] - position;
        float after = position - range[axis + 1];
        int target = startIndex;
        // Example with a width of 1000 and a rest maximum of 2000: scrollX 2250 gives after = 250
        // > 200 and turns forward. At 2050 it turns only with a fling whose velocity is below
        // -minFlingVelocity, that is, a finger moving toward smaller coordinates.
        if (after > size / 5 || (after > 0 && velocity < -minFlingVelocity)) {
            target++;
        } else if (before > size / 5 || (before > 0 && velocity > minFlingVelocity)) {
            target--;
        }
        // The target must be a valid page index; otherwise the release falls through to a fling or
        // spring back within the starting spread.
        if (target != startIndex && readerView.isValidPage(target)) {
            range = restRange(target);
            animateTo(range[0], range[2]);
        } else if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
            setState(ScrollState.FLING);
            // The scroller's velocity is the finger's velocity negated. The fling is bounded by
            // the starting spread's rest range, so it never crosses into another spread.
            scroller.fling((int) scrollX, (int) scrollY, (int) -vx, (int) -vy,
                    (int) range[0], (int) range[1], (int) range[2], (int) range[3]);
            readerView.invalidate();
        } else {
            // Below fling speed, the position is clamped into the rest range and animated there;
            // inside the range this does nothing.
            animateTo(Math.max(range[0], Math.min(range[1], scrollX)), Math.max(range[2], Math.min(range[3], scrollY)));
        }
    }

    public void animateTo(float x, float y) {
        // A move of less than half a pixel starts nothing, so the JUMPING state is not entered.
        if (Math.round(x - scrollX) == 0 && Math.round(y - scrollY) == 0) {
            return;
        }
        setState(ScrollState.JUMPING);
        // The scroller starts from the truncated position and moves by the rounded distance over
        // JUMP_DURATION milliseconds; invalidate asks for the frames that advance it.
        scroller.startScroll((int) scrollX, (int) scrollY, Math.round(x - scrollX), Math.round(y - scrollY), JUMP_DURATION);
        readerView.invalidate();
    }
}
