/*
 * Base class for the reader's scroll handlers. It holds the Scroller, velocity tracker, scroll
 * position, gesture bookkeeping and current ScrollState, and leaves the movement rules to
 * subclasses. Touch slop and fling speed limits come from the device's ViewConfiguration. setState
 * is the one place a state change is stored and forwarded to the listener, which setReaderView
 * binds to the reader.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

public abstract class ScrollHandler {

    public enum ScrollState {
        DRAGGING, DRAGEND, FLING, FLINGEND, JUMPING, JUMPEND, NOSCROLL;

        /**
         * Returns a new array on every call, listing all seven states in declaration order.
         */
        public static ScrollState[] allStates() {
            return new ScrollState[]{DRAGGING, DRAGEND, FLING, FLINGEND, JUMPING, JUMPEND, NOSCROLL};
        }
    }

    public ReaderView readerView;
    public Context context;
    public Scroller scroller;
    /**
     * DRAGEND before any gesture has happened.
     */
    public ScrollState state = ScrollState.DRAGEND;
    public ScrollListener listener;
    public float touchSlop;
    /**
     * Scaled pixels per second; caps the tracked velocity and is the divisor for velocityRatio.
     */
    public int maxFlingVelocity;
    /**
     * Speed in px per second that a release must exceed on some axis to start a fling.
     */
    public int minFlingVelocity;
    // velocity tracker
    public VelocityTracker velocityTracker;

    //当前滑动一定在最大速度的百分比
    public float velocityRatio = 0;

    // scrolling position
    public float scrollX = 0;
    public float scrollY = 0;
    // last down event time
    public long lastDownTime = 0;
    /**
     * ACTION_CANCEL before any event, so the first move is not mistaken for one following a
     * POINTER_UP.
     */
    public int lastAction = MotionEvent.ACTION_CANCEL;

    public float lastRawX;
    public float lastRawY;

    public double moveDistance = 0;

    //起始的TouchEvent坐标
    public float downAbsX = 0;
    public float downAbsY = 0;

    /**
     * The reader must be non-null because its context is read here; no listener is set until
     * setListener or setReaderView is called.
     */
    public ScrollHandler(ReaderView readerView) {
        this.readerView = readerView;
        this.context = readerView.getContext();
        this.scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // One tracker, obtained here, collects every event the subclass feeds it.
        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public boolean canScrollHorizontally() {
        return true;
    }

    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Stops a fling in place without reporting a state change.
     */
    public void stop() {
        if (scroller != null) {
            scroller.abortAnimation();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        scroller.abortAnimation();
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the handler to the reader it scrolls, which also hears the scroll states.
     */
    public void setReaderView(ReaderView readerView) {
        this.readerView = readerView;
        setListener(readerView);
    }


    public abstract void computeScroll();
    public abstract void setScrollPosition(float x, float y);
    public abstract void scrollBy(float dX, float dY);
    public abstract void scrollToPage(int page);
    public abstract void scrollToPageOffset(int page, Point offset);
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * The state is stored even when no listener is set; each value calls exactly one listener
     * method.
     */
    public void setState(ScrollState state) {
        this.state = state;
        if (listener != null) {
            switch (state) {
                case DRAGGING:
                    listener.onDragging();
                    break;
                case DRAGEND:
                    listener.onDragEnd();
                    break;
                case FLING:
                    listener.onFling();
                    break;
                case FLINGEND:
                    listener.onFlingEnd();
                    break;
                case JUMPING:
                    listener.onJumping();
                    break;
                case JUMPEND:
                    listener.onJumpEnd();
                    break;
                case NOSCROLL:
                    listener.onNoScroll();
                    break;
            }
        }
    }

    public interface ScrollListener {
        void onDragging();
        void onDragEnd();
        void onFling();
        void onFlingEnd();
        void onJumping();
        void onJumpEnd();
        void onNoScroll();
    }


}
