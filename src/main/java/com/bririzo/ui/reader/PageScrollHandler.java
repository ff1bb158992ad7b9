/*
 * Moves the reader's scroll position in response to drags, flings and page jumps, clamping it to
 * the content area and pushing each change to the reader through setOffset. onTouchEvent turns
 * drags into scrollBy calls and, on release, starts a Scroller fling; computeScroll then steps
 * that fling, feeding each delta to scrollBy and updating velocityRatio until the motion is slow
 * enough to end. scrollToPageOffset places a page in view from the reader's page bounds, with
 * vertical or horizontal mode choosing the main axis. Every phase is reported through setState to
 * the shared listener.
 */
package com.bririzo.ui.reader;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;

public class PageScrollHandler extends ScrollHandler {

    /**
     * Largest per-step move, in pixels, that still counts as no movement.
     */
    public final float stopDistance = 0.1f;
    /**
     * Threshold for velocityRatio, the current speed as a fraction of maxFlingVelocity, below
     * which motion counts as stopped.
     */
    public final float stopVelocity = 0.005f;

    public PageScrollHandler(ReaderView readerView) {
        super(readerView);
    }

    @Override
    public void computeScroll() {
        // If maxFlingVelocity were 8000 px/s, a current speed of 30 px/s gives a ratio of 0.00375,
        // below stopVelocity, so the fling is reported ended.
        if (scroller.computeScrollOffset()) {
            float dX = scroller.getCurrX() - scrollX;
            float dY = scroller.getCurrY() - scrollY;
            // A fling step that moved at most 0.1 px on both axes while the previous ratio is
            // already low ends here without moving.
            if (Math.abs(dX) <= stopDistance && Math.abs(dY) <= stopDistance && state == ScrollState.FLING && velocityRatio < stopVelocity) {
                setState(ScrollState.FLINGEND);
                velocityRatio = 0;
                return;
            }
            scrollBy(dX, dY);
            velocityRatio = scroller.getCurrVelocity() / maxFlingVelocity;
            if (velocityRatio < stopVelocity) {
                setState(ScrollState.FLINGEND);
                velocityRatio = 0;
            } else {
                setState(ScrollState.FLING);
            }
        } else if (state == ScrollState.FLING) {
            setState(ScrollState.FLINGEND);
            velocityRatio = 0;
        }
    }

    @Override
    public void setScrollPosition(float x, float y) {
        this.scrollX = x;
        this.scrollY = y;
    }

    @Override
    public boolean canScrollHorizontally() {
        // In vertical mode, sideways dragging is off while the reader reports touchDownHandled; in
        // horizontal mode, content narrower than the view cannot scroll sideways.
        if (readerView.touchDownHandled && readerView.isVerticalMode()) {
            return false;
        }

        if (!readerView.isVerticalMode() && readerView.getContentWidth() < readerView.getWidth()) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        // Mirrors canScrollHorizontally with the axes swapped.
        if (readerView.touchDownHandled && !readerView.isVerticalMode()) {
            return false;
        }

        if (readerView.isVerticalMode() && readerView.getContentHeight() < readerView.getHeight()) {
            return false;
        }

        return super.canScrollVertically();
    }

    @Override
    public void scrollBy(float dx, float dy) {
        // Tiny moves while nearly still only report NOSCROLL and leave the position alone.
        if (Math.abs(dx) <= stopDistance && Math.abs(dy) <= stopDistance && velocityRatio < stopVelocity) {
            setState(ScrollState.NOSCROLL);
        } else {
            // Clamps to the range from 0 to content size minus view size: with content height
            // 3000, view height 1000, scrollY 1990 and dy 50, scrollY becomes min(2040, 2000) =
            // 2000. When the content is smaller than the view the upper bound is negative and max
            // keeps the position at 0.
            scrollX = Math.max(0, Math.min(scrollX + dx, readerView.getContentWidth()-readerView.getWidth()));
            scrollY = Math.max(0, Math.min(scrollY + dy, readerView.getContentHeight()-readerView.getHeight()));
            readerView.setOffset(scrollX, scrollY);
            // Reaching either end of the main axis, within 1 px, stops a running fling so it does
            // not keep pushing against the clamp.
            if (readerView.isVerticalMode()) {
                if (Math.abs(scrollY) < 1f || Math.abs((scrollY + readerView.getHeight()) - readerView.getContentHeight()) < 1f) {
                    scroller.forceFinished(true);
                }
            } else {
                if (Math.abs(scrollX) < 1f || Math.abs((scrollX + readerView.getWidth()) - readerView.getContentWidth()) < 1f) {
                    scroller.forceFinished(true);
                }
            }
        }
    }

    @Override
    public void scrollToPage(int page) {
        scrollToPageOffset(page, null);
    }

    @Override
    public void scrollToPageOffset(int page, Point offset) {
        // Page numbers outside 0 to page count minus 1 are ignored.
        if (page >= 0 && page < readerView.getPageCount()) {
            RectF bounds = readerView.getPageBounds(page);
            if (readerView.isVerticalMode()) {
                // With an offset, the first page in vertical mode takes offset.y directly as
                // scrollY, while every other case adds the offset to the page's top-left corner.
                if (page == 0) {
                    if (offset != null) {
                        scrollY = offset.y;
                        scrollX = bounds.left + offset.x;
                    } else {
                        // Without an offset, the first page shows from the top of the content, the
                        // last page lines its bottom up with the view's bottom, and other pages
                        // put their top at the view's top; x is centred.
                        scrollY = 0;
                        scrollX = (readerView.getContentWidth() - readerView.getWidth()) / 2F;
                    }
                } else {
                    if (page == readerView.getPageCount() - 1) {
                        if (offset != null) {
                            scrollY = bounds.top + offset.y;
                            scrollX = bounds.left + offset.x;
                        } else {
                            scrollY = bounds.bottom - readerView.getHeight();
                            scrollX = (readerView.getContentWidth() - readerView.getWidth()) / 2F;
                        }
                    } else {
                        if (offset != null) {
                            scrollY = bounds.top + offset.y;
                            scrollX = bounds.left + offset.x;
                        } else {
                            scrollY = bounds.top;
                            scrollX = (readerView.getContentWidth() - readerView.getWidth()) / 2F;
                        }
                    }
                }
            } else {
                // Horizontal mode follows the same rules along x, with y centred: the first page
                // at the content's left edge, the last page with its right edge at the view's
                // right edge, others with their left edge at the view's left.
                if (page == 0) {
                    if (offset != null) {
                        scrollY = bounds.top + offset.y;
                        scrollX = bounds.left + offset.x;
                    } else {
                        scrollX = 0;
                        scrollY = (readerView.getContentHeight() - readerView.getHeight()) / 2F;
                    }
                } else {
                    if (page == readerView.getPageCount() - 1) {
                        if (offset != null) {
                            scrollY = bounds.top + offset.y;
                            scrollX = bounds.left + offset.x;
                        } else {
                            scrollX = bounds.right - readerView.getWidth();
                            scrollY = (readerView.getContentHeight() - readerView.getHeight()) / 2F;
                        }
                    } else {
                        if (offset != null) {
                            scrollY = bounds.top + offset.y;
                            scrollX = bounds.left + offset.x;
                        } else {
                            scrollX = bounds.left;
                            scrollY = (readerView.getContentHeight() - readerView.getHeight()) / 2F;
                        }
                    }
                }
            }
            // Clamped like scrollBy, so a last page shorter than the view still ends at a valid
            // position.
            scrollX = Math.max(0, Math.min(scrollX, readerView.getContentWidth() - readerView.getWidth()));
            scrollY = Math.max(0, Math.min(scrollY, readerView.getContentHeight() - readerView.getHeight()));
            readerView.setOffset(scrollX, scrollY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Read before the event is handled, for the page-change check on release.
        int previousPage = readerView.getPageNum();
        velocityTracker.addMovement(event);
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                // Start point for the slop check on release.
                downAbsX = Math.abs(event.getRawX());
                downAbsY = Math.abs(event.getRawY());
                scroller.abortAnimation();
                velocityRatio = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move in the same gesture, not right after a second pointer lifted, may
                // scroll; otherwise the anchor is reset to this point so the next move measures
                // from here instead of jumping.
                if (lastDownTime == event.getDownTime() && lastAction != MotionEvent.ACTION_POINTER_UP) {
                    //通过粗略判断移动距离、移动时间来判断是否进行滑动处理
                    float dx = canScrollHorizontally() ? -(event.getRawX() - lastRawX) : 0;
                    // Deltas are negated, so dragging the finger 10 px right lowers scrollX by 10.
                    float dy = canScrollVertically() ? -(event.getRawY() - lastRawY) : 0;
                    // Within 100 ms of touch-down, moves totalling 5 px or less are ignored and
                    // the event is reported unhandled: 3 px after 60 ms is skipped, while the same
                    // 3 px after 150 ms scrolls.
                    if (!(Math.abs(dx) + Math.abs(dy) <= 5 && event.getEventTime() - event.getDownTime() <= 100)) {
                        // The anchor only advances on moves that scroll, so small ignored moves
                        // add up until they pass the threshold.
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();

                        scrollBy(dx, dy);
                        scroller.abortAnimation();
                        velocityRatio = 0;
                        setState(ScrollState.DRAGGING);
                    } else {
                        //没有滑动
                        handled = false;
                    }
                } else {
                    //防止最初的down事件缺失
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();

                    scroller.abortAnimation();
                    velocityRatio = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity in px per second, capped at maxFlingVelocity; an axis that cannot
                // scroll gets 0.
                velocityTracker.computeCurrentVelocity(1000 , maxFlingVelocity);
                int vx = canScrollHorizontally()?(int) velocityTracker.getXVelocity():0;
                int vy = canScrollVertically()?(int) velocityTracker.getYVelocity():0;

                // A speed above minFlingVelocity on either axis starts a fling, with state DRAGEND
                // when the page number differs from the one read at the start of this call and
                // FLING otherwise.
                if (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity) {
                    boolean changePage = previousPage != readerView.getPageNum();
                    setState(changePage? ScrollState.DRAGEND : ScrollState.FLING);
                    // The fling may travel up to 20000 px either way from the current position,
                    // and scrollBy's clamp keeps each step inside the content.
                    scroller.fling((int)scrollX, (int)scrollY, -vx, -vy, (int)(scrollX-20000), (int)(scrollX+20000), (int)(scrollY-20000), (int)(scrollY+20000));
                    //设置速度系数
                    velocityRatio = scroller.getCurrVelocity() / maxFlingVelocity;
                    readerView.requestLayout();
                    readerView.invalidate();
                } else {
                    // Without a fling, a straight-line distance from the down point beyond
                    // touchSlop ends the drag; shorter releases change no state.
                    float dx =  Math.abs(event.getRawX()) - downAbsX;
                    float dy =  Math.abs(event.getRawY()) - downAbsY;
                    moveDistance = Math.sqrt(dx*dx + dy*dy);
                    if (moveDistance > touchSlop) {
                        downAbsX = 0F;
                        downAbsY = 0F;
                        setState(ScrollState.DRAGEND);
                    }
                }
                break;
            default:
                handled = false;
                break;
        }

        // Saved for the same-gesture check on the next move.
        lastDownTime = event.getDownTime();
        lastAction = event.getAction();
        return handled;
    }

}
