/*
 * Shows a PDF document as a scrollable, zoomable group of page views and routes text input to an
 * editing listener. loadPages reads every page size on a CPDFWorker job; when it succeeds,
 * documentLoaded and needsLayout make the next onLayout rebuild the active page layout. That
 * layout then keeps child PageViews only for pages near the visible rectangle, taking views from
 * and returning them to a pool. Touches go first to the gesture detector, then to the pinch
 * detector, then to the active scroller. The scroller and the pinch code both move
 * offsetHorizontal and offsetVertical, and each new layout pass places children from those
 * offsets. continueMode picks which scroller and which layout object are active, and both of each
 * are built once in initView.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Registry;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.edit.KeyboardInputListener;
import com.bririzo.core.edit.OnSelectEditAreaChangeListener;
import com.bririzo.core.page.CPDFPage;
import com.bririzo.ui.edit.CPDFEditPageRenderKeyboardInputListener;
import com.bririzo.ui.utils.CPDFWorker;
import com.bririzo.ui.widget.CustomScaleGesture;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CallbackList;
import unnamed.PageLayout;
import unnamed.PageLayoutBase;
import unnamed.PageRenderLoader;
import unnamed.PageRenderRequest;
import unnamed.PageTileLoader;
import unnamed.PageTileRequest;
import unnamed.PageViewPool;
import unnamed.PagedPageLayout;

/**
 * Acts as its own listener for pinch gestures, plain gestures, scroller state changes, edit
 * keyboard input and hardware keys, so all of them act on the same offsets, scale and page state.
 */
public class ReaderView extends ViewGroup implements CustomScaleGesture.OnScaleGestureListener, GestureDetector.OnGestureListener,
        ScrollHandler.ScrollListener, KeyboardInputListener, View.OnKeyListener {

    /**
     * Upper and default lower limit for scale. setMinScaleEnable(false) raises the lower limit to
     * 1.0, and every change to scale is clamped into the range.
     */
    private static final float SCALE_MAX = 50f;
    private static final float SCALE_MIN = 0.5f;

    /**
     * Points at continuousScroller or pagedScroller, chosen from continueMode in initView and
     * again in setContinueMode.
     */
    public ScrollHandler currentScroller;
    public PageScrollHandler continuousScroller;
    public PagedScroller pagedScroller;

    public PageLayout continuousMetrics;
    public PagedPageLayout pagedMetrics;
    /**
     * The active layout, either continuousMetrics or pagedMetrics, chosen the same way as
     * currentScroller. Every page rectangle used for placing children comes from it.
     */
    public PageLayoutBase currentMetrics;

    /**
     * One size per page, with the list index equal to the page index. loadPages fills it on the
     * worker and rebuildLayout hands it to the active layout.
     */
    public List<RectF> pageSizes;
    public SparseArray<RectF> pageSizeCache;

    public PointF addImagePoint;
    public int addImagePage;


    public IDocumentStatusCallback documentStatusCallback;
    public PageViewPool pageViewPool;
    public CustomScaleGesture scaleGesture;
    public CPDFDocument pdfDocument;
    public CPDFEditPageRenderKeyboardInputListener renderKeyboardListener;
    public int viewWidth;
    public int viewHeight;
    public GestureDetector gestureDetector;
    public InputConnection inputConnection;
    public CPDFWorker.Job documentLoadJob;

    /**
     * Layout flags. pageToIndex, isValidPage and getPageRangeRect read doublePageMode and
     * coverPageMode to turn page numbers into spread numbers.
     */
    public boolean verticalMode = true;
    public boolean continueMode = true;
    public boolean doublePageMode = true;
    public boolean coverPageMode = true;
    public boolean cropMode;

    public int pageCount = 0;
    public boolean documentLoaded = false;
    /**
     * Volatile because the background loop in loadPages reads it while the UI side writes it. A
     * new load sets it to true, which makes a running loop return false, and the new job's
     * onPreExecute clears it.
     */
    public volatile boolean loading = false;
    /**
     * Set by the mode setters, by a width change and by a finished load. onLayout consumes it by
     * rebuilding the layout and dropping every child.
     */
    public boolean needsLayout = false;
    public boolean portrait = true;
    public boolean touchScrollEnabled = true;

    /**
     * Index of the page that counts as current. updateCurrentPage changes it as the midline of the
     * view crosses pages, and jumpToPage sets it directly.
     */
    public int currentPage = 0;
    /**
     * Target of a requested jump, reported to callbacks instead of currentPage until the next
     * touch down sets it back to -1.
     */
    public int jumpPage = -1;
    /**
     * Scroll position in content coordinates: the top-left corner of the visible rectangle within
     * the laid-out pages. Children are placed at their page rectangle minus these offsets.
     */
    public float offsetHorizontal = 0f;
    public float offsetVertical = 0f;
    public float scale = 1.0f;
    public float scaleMin = SCALE_MIN;
    /**
     * Pinch focus in view coordinates, captured in onScaleBegin. In paged mode the focus ratios
     * give the same point as a fraction of the current spread's width and height.
     */
    public float focusX;
    public float focusY;
    public float focusRatioX;
    public float focusRatioY;
    /**
     * When true, the next onLayout posts a high-quality refresh and then clears the flag.
     */
    public boolean pendingScroll = false;
    /**
     * Set by onConfigurationChanged so that the next onLayout rebuilds the layout even if the
     * width did not change.
     */
    public boolean configChanged = false;
    public boolean interceptTouch = false;


    /**
     * Scratch map filled in onLayout, with page index as key. The value is true once an existing
     * child has been placed for that page; the false entries left over are pages that still need a
     * new child.
     */
    public SparseBooleanArray visiblePages = new SparseBooleanArray();
    /**
     * Scratch list of children to remove in onLayout. They are collected first because removing
     * children while walking them by index would skip one.
     */
    public ArrayList<PageView> obsoletePages = new ArrayList<>();
    /**
     * Reused rectangle for converting page rectangles to view coordinates, so no object is
     * allocated on each layout pass.
     */
    public RectF tempRect = new RectF();
    public final RectF visibleRect = new RectF();

    public int readBackgroundColor = Color.WHITE;
    public CallbackList callbacks = new CallbackList();
    public boolean pageChangedFlag = false;

    public CPDFWorker worker;

    /**
     * Set by a long press and cleared on each touch down. While set, onTouchEvent stops passing
     * events to the scroller.
     */
    public boolean longPressed = false;
    public boolean scrollAnimating = false;
    public boolean touchDownHandled = false;

    public int pendingScrollX = 0;
    public int pendingScrollY = 0;
    public int pendingPageIndex = 0;
    public boolean touchPending = false;
    public int keyboardOffset = 0;

    public boolean firstLayout = true;

    /**
     * Together, viewMode PDFEDIT and touchMode EDIT make isEditMode true, which switches input
     * connection handling and offset updates.
     */
    public CPDFReaderView.TouchMode touchMode = CPDFReaderView.TouchMode.BROWSE;
    public CPDFReaderView.ViewMode viewMode = CPDFReaderView.ViewMode.VIEW;

    public OnSelectEditAreaChangeListener selectAreaListener = null;

    /**
     * Page numbers whose high-quality appearance is forced on the next HQ or fling-end refresh;
     * when null, no page is forced. It is stored by reference from reloadPages, and
     * removeHQApListIndex locks on it.
     */
    public List<Integer> hqApPages = null;


    /**
     * When false, onTouchEvent never passes events to the pinch detector.
     */
    public boolean canScale = true;

    public boolean editAreaMoving = false;

    // Layout insets read by PageLayout and PagedPageLayout, in pixels: the top and bottom padding,
    // the left and right padding (sideInset), and the bottom margin below the content.
    public int topInset;
    public int bottomInset;
    public int sideInset;
    public int bottomMargin;
    // fitEachPageWidth: in single-page layouts every page is scaled to the view width on its own,
    // not by the widest page's scale. fixedSideInset: sideInset stays unscaled at any zoom.
    public boolean fitEachPageWidth;
    public boolean fixedSideInset;

    /**
     * Each constructor creates the keyboard input connection before initView, so it exists before
     * the view is attached.
     */
    public ReaderView(Context context) {
        super(context);
        inputConnection = new ReaderInputHelper.KeyboardInputConnection(this, true, this);
        initView(context);
    }

    public ReaderView(Context context, AttributeSet set) {
        super(context, set);
        inputConnection = new ReaderInputHelper.KeyboardInputConnection(this, true, this);
        initView(context);
    }

    public ReaderView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        inputConnection = new ReaderInputHelper.KeyboardInputConnection(this, true, this);
        initView(context);
    }

    /**
     * Finds the child showing this page number, not the child at this position. It returns the
     * child to the pool and removes it with removeViewInLayout, which does not request another
     * layout and can therefore run inside onLayout.
     */
    public final void recycleChildPage(int index) {
        View child = getChild(index);
        if (child != null) {
            pageViewPool.recycle((PageView) child);
            removeViewInLayout(child);
        }
    }

    /**
     * Takes a view from the pool for the page and binds it to this view, the document and the
     * layout's scale for that page. The caller still has to add it and lay it out.
     */
    public PageView obtainPageView(int pageIndex) {
        PageView view = pageViewPool.obtain(pageIndex);
        view.setParentView(this);
        view.setPDFDocument(pdfDocument);
        view.setScaleValue(currentMetrics.getPageScale(pageIndex));
        view.setup();
        return view;
    }

    /**
     * Page rectangle in content coordinates, not shifted by the scroll offsets. It is an empty
     * rectangle when there is no layout.
     */
    public RectF getPageBounds(int index) {
        if (currentMetrics == null) {
            return new RectF();
        }
        return currentMetrics.getPageRect(index);
    }

    /**
     * Adding at index 0 puts the newest child first in drawing order. The child is measured to
     * exactly the page size, truncated to whole pixels (612.7 becomes 612), because onLayout
     * places it right after this call.
     */
    public final void addPageView(PageView child, RectF bounds) {
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        addViewInLayout(child, 0, lp, true);

        int widthSpec = MeasureSpec.makeMeasureSpec(
                (int) bounds.width(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(
                (int) bounds.height(), MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Removes any pending end-of-scroll notice first, so that a scroll resuming within the 500 ms
     * delay used by the end handlers does not report an end in between.
     */
    public final void notifyScrolling() {
        removeCallbacks(endScrollRunnable);
        for (IReaderViewCallback callback : callbacks) {
            callback.onScrolling();
        }
    }

    /**
     * Both runnables are kept in fields so the same objects can be posted and later removed with
     * removeCallbacks.
     */
    public Runnable endScrollRunnable = this::notifyScrollEnd;

    public Runnable scrollingRunnable = this::notifyScrolling;

    public final void notifyScrollEnd() {
        for (IReaderViewCallback callback : callbacks) {
            callback.onEndScroll();
        }
    }

    /**
     * Runs from a posted task. removeAllViews makes the next layout rebuild every child at the new
     * scroll position, and pendingScroll has it refresh their high-quality appearance (their
     * tiles at zoom). The history callback, when requested, receives the page shown before the
     * jump.
     */
    public final void jumpToPage(int pageIndex, Point off, boolean resetHistory, int oldPage) {
        currentPage = pageIndex;
        pendingScroll = true;

        if (currentScroller != null) {
            currentScroller.scrollToPageOffset(pageIndex, off);
        }

        // The scroller was already moved to the target, so children rebuilt on the next layout
        // land at the new offsets.
        removeAllViews();

        if (callbacks != null) {
            if (resetHistory) {
                for (IReaderViewCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onRecordLastJumpPageNum(oldPage);
                    }
                }
            }
            for (IReaderViewCallback callback : callbacks) {
                if (callback != null) {
                    // jumpPage is still set from setDisplayPageIndex at this point, so callbacks
                    // get the requested page even if the scroller settled currentPage elsewhere.
                    callback.onMoveToChild(jumpPage >= 0 ? jumpPage : currentPage);
                }
            }
        }
    }

    public int getCurrentIndex() {
        return pageToIndex(currentPage);
    }

    /**
     * Turns a page index into a spread index. In double mode with a cover page, page 0 gives 0,
     * pages 1 and 2 give 1, and pages 3 and 4 give 2. Without a cover, pages 0 and 1 give 0 and
     * pages 2 and 3 give 1. In single mode the index is returned unchanged.
     */
    public int pageToIndex(int pageIndex) {
        if (doublePageMode) {
            if (coverPageMode) {
                pageIndex++;
            }
            pageIndex = pageIndex / 2;
        }
        return pageIndex;
    }

    public void scrollContentBy(float dx, float dy) {
        if (currentScroller == null) {
            return;
        }
        currentScroller.scrollBy(dx, dy);
    }

    public final void postRefresh(boolean highQuality) {
        if (highQuality) {
            // Posted to run on the next message loop pass, after the current layout or touch event.
            // The high-quality refresh is one runnable, so a jump can remove it; the normal one is
            // a new object each time and cannot be removed.
            post(refreshHqRunnable);
        } else {
            post(this::refreshNormalAppearance);
        }
    }

    /**
     * Removing the task before posting it means repeated calls leave at most one pending normal
     * refresh per child.
     */
    public final void refreshNormalAppearance() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v != null) {
                v.removeCallbacks(v.refreshNormalApTask);
                v.post(v.refreshNormalApTask);
            }
        }
    }

    /**
     * Like refreshHqAppearanceForced, but it posts each child's fling-end task. It sets or clears
     * the force flag on each child from hqApPages.
     */
    public final void refreshFlingEndAppearance() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView currentView = (PageView) getChildAt(i);
            if (hqApPages != null && (hqApPages.contains(currentView.getPageNum()))) {
                currentView.setForceUpdateHQAp(true);
            } else {
                currentView.setForceUpdateHQAp(false);
            }
            currentView.removeCallbacks(currentView.refreshFlingEndTask);
            currentView.post(currentView.refreshFlingEndTask);
        }
    }

    public Runnable refreshHqRunnable = this::refreshHqAppearanceForced;

    /**
     * Reposts each child's high-quality task without touching its force flag, unlike the forced
     * variant below.
     */
    public final void refreshHqAppearance() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView currentView = (PageView) getChildAt(i);
            currentView.removeCallbacks(currentView.refreshHqAPTask);
            currentView.post(currentView.refreshHqAPTask);
        }
    }

    public final void refreshHqAppearanceForced() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView currentView = (PageView) getChildAt(i);
            if (hqApPages != null && (hqApPages.contains(currentView.getPageNum()))) {
                currentView.setForceUpdateHQAp(true);
            } else {
                currentView.setForceUpdateHQAp(false);
            }
            currentView.removeCallbacks(currentView.refreshHqAPTask);
            currentView.post(currentView.refreshHqAPTask);
        }
    }

    public void clearImageMemory() {
        Glide glide = Glide.get(getContext());
        if (glide != null) {
            glide.clearMemory();
        }
    }

    /**
     * Both scrollers and both layouts are built here, so a mode switch only swaps the current
     * references. setWillNotDraw(false) turns drawing back on, which a ViewGroup skips by default.
     */
    public final void initView(Context context) {
        pageViewPool = new PageViewPool(this);
        continuousScroller = new PageScrollHandler(this);
        pagedScroller = new PagedScroller(this);
        continuousScroller.setReaderView(this);
        pagedScroller.setReaderView(this);
        currentScroller = continueMode ? continuousScroller : pagedScroller;

        continuousMetrics = new PageLayout(this);
        pagedMetrics = new PagedPageLayout(this);
        currentMetrics = continueMode ? continuousMetrics : pagedMetrics;
        scaleGesture = new CustomScaleGesture(context, this);
        gestureDetector = new GestureDetector(context, this);
        setOnKeyListener(this);
        worker = new CPDFWorker();
        setWillNotDraw(false);
        setBackground(null);
    }

    public float getScale() {
        return scale;
    }

    public float getScaleMin() {
        return scaleMin;
    }

    public float getScaleMax() {
        return SCALE_MAX;
    }

    /**
     * Copy of the layout's page size, so callers can change it without changing the layout.
     */
    public RectF getPageNoZoomSize(int pageIndex) {
        if (currentMetrics == null) {
            return new RectF();
        }
        RectF size = currentMetrics.getPageSize(pageIndex);
        return new RectF(size);
    }

    /**
     * @param pageIndex zero based page index.
     * @return the size of the specified page.
     */
    public RectF getPageSize(int pageIndex) {
        if (currentMetrics == null) {
            return new RectF();
        }
        RectF rect = currentMetrics.getPageRect(pageIndex);
        RectF size = new RectF();
        size.right = rect.width();
        size.bottom = rect.height();
        return size;
    }

    public void invalidateAllChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.invalidate();
            }
        }
    }

    /**
     * Called from the load job's background part. Glide's clearDiskCache has to run off the main
     * thread. It then deletes the cache folder of that name under the external cache directory as
     * well.
     */
    public void clearDiskCache() {
        Glide glide = Glide.get(getContext());
        if (glide != null) {
            glide.clearDiskCache();
        }
        deleteFileTree(new File(getContext().getExternalCacheDir(), "image_manager_disk_cache").getAbsolutePath(), true);
    }

    /**
     * Deletes depth first. A directory is removed only after its contents are gone and it is
     * empty; with selfDelete false the root itself is kept. Any exception is printed and stops the
     * walk.
     */
    public final void deleteFileTree(String pathName, boolean selfDelete) {
        if (TextUtils.isEmpty(pathName)) {
            return;
        }
        try {
            File rootFile = new File(pathName);
            if (rootFile.isDirectory()) {
                for (File child : rootFile.listFiles()) {
                    deleteFileTree(child.getAbsolutePath(), true);
                }
            }
            if (selfDelete) {
                if (!rootFile.isDirectory()) {
                    rootFile.delete();
                } else if (rootFile.listFiles().length == 0) {
                    rootFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invalidates only the first child showing the page. The loop ends at the first null child,
     * while getChild skips null children instead.
     */
    public void invalidateChild(int pageIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView currentView = (PageView) getChildAt(i);
            if (currentView == null) {
                return;
            }
            if (pageIndex == currentView.getPageNum()) {
                currentView.invalidate();
                return;
            }
        }
    }

    /**
     * Queues both a normal and a high-quality appearance refresh for the one child showing the
     * page, replacing any refresh already pending for it.
     */
    public void invalidateChildAp(int pageIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView currentView = (PageView) getChildAt(i);
            if (currentView == null) {
                return;
            }
            if (pageIndex == currentView.getPageNum()) {
                currentView.removeCallbacks(currentView.refreshNormalApTask);
                currentView.post(currentView.refreshNormalApTask);
                currentView.removeCallbacks(currentView.refreshHqAPTask);
                currentView.post(currentView.refreshHqAPTask);
                return;
            }
        }
    }

    /**
     * Also reapplies each child's background colour, which is why setReadBackgroundColor calls it.
     */
    public void invalidateChildrenAp() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v != null) {
                v.updateBackgroundColor();
                v.removeCallbacks(v.refreshNormalApTask);
                v.post(v.refreshNormalApTask);
                v.removeCallbacks(v.refreshHqAPTask);
                v.post(v.refreshHqAPTask);
            }
        }
    }

    public void pauseAllRenderProcess() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v != null) {
                v.pauseRender();
            }
        }
    }

    public final void cancelChildRenders() {
        for (int i = 0; i < getChildCount(); i++) {
            PageView v = (PageView) getChildAt(i);
            if (v != null) {
                v.cancelRender();
            }
        }
    }

    public View getChild(int pageIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView currentView = (PageView) getChildAt(i);
            if (currentView == null) {
                continue;
            }
            if (currentView.pageNum == pageIndex) {
                return currentView;
            }
        }
        return null;
    }

    public boolean isVerticalMode() {
        return verticalMode;
    }

    public boolean isContinueMode() {
        return continueMode;
    }

    public boolean isDoublePageMode() {
        return doublePageMode;
    }

    public boolean isCoverPageMode() {
        return coverPageMode;
    }

    public boolean isCropMode() {
        return cropMode;
    }

    /**
     * Returning true lets the input method attach to this view, which onCreateInputConnection
     * needs in edit mode.
     */
    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching closed the input connection; a reattached view gets a new one.
        if (inputConnection == null) {
            inputConnection = new ReaderInputHelper.KeyboardInputConnection(this, true, this);
        }
        // Registers loaders that produce bitmaps from page render and page tile requests, so page
        // images can be fetched through Glide. The registration is skipped in the layout editor
        // preview.
        if (!isInEditMode()) {
            Glide glide = Glide.get(getContext());
            if (glide != null) {
                Registry registry = glide.getRegistry();
                if (registry != null) {
                    registry.append(PageRenderRequest.class, Bitmap.class, new PageRenderLoader.Factory())
                            .append(PageTileRequest.class, Bitmap.class, new PageTileLoader.Factory());
                }
                glide.setMemoryCategory(MemoryCategory.NORMAL);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (inputConnection != null) {
            // closeConnection exists only from API 24 (N). On older versions the reference is just
            // dropped, and onAttachedToWindow creates a new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inputConnection.closeConnection();
            }
            inputConnection = null;
        }
        clearImageMemory();
        super.onDetachedFromWindow();
        // Once detached, pooled views are released and all queued worker jobs, including a pending
        // document load, are cleared.
        if (pageViewPool != null) {
            pageViewPool.clear();
        }
        if (worker != null) {
            worker.clearAll();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        configChanged = true;
        // Orientation is read from the current resources and later passed to the layout as its fit
        // mode. configChanged makes the next onLayout rebuild.
        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        currentScroller.onConfigurationChanged(newConfig);
    }

    /**
     * Does nothing until a load has succeeded. It feeds the page sizes, the orientation fit mode
     * and the current zoom into the active layout and recomputes every page rectangle.
     */
    public void rebuildLayout() {
        if (!documentLoaded || currentMetrics == null) {
            return;
        }
        currentMetrics
                .setPageSizes(pageSizes)
                .setFitMode(portrait)
                .setZoom(scale)
                .layoutPages();
    }

    public float getContentWidth() {
        if (currentMetrics == null) {
            return 0;
        }
        return currentMetrics.getContentWidth();
    }

    public float getContentHeight() {
        if (currentMetrics == null) {
            return 0;
        }
        return currentMetrics.getContentHeight();
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    public void notifyPageMode() {
        if (currentScroller != null && currentScroller instanceof PagedScroller) {
            ((PagedScroller) currentScroller).resetLayout();
        }
    }

    public RectF getPageSizeRect(int pageIndex) {
        if (currentMetrics == null) {
            return new RectF();
        }
        return currentMetrics.getPageRect(pageIndex);
    }

    /**
     * Returns 1 when there is no layout, so callers get an unscaled value instead of a failure.
     */
    public float getPDFScale(int pageIndex) {
        if (currentMetrics == null) {
            return 1f;
        }
        return currentMetrics.getPageScale(pageIndex);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        if (!documentLoaded) {
            return;
        }

        if (currentMetrics == null) {
            return;
        }

        // A measured width more than 1 px away from the width the layout was built for, as after a
        // rotation or resize, forces a rebuild.
        if (Math.abs(currentMetrics.getLayoutWidth() - getMeasuredWidth()) > 1.0F) {
            needsLayout = true;
        }
        if (needsLayout || configChanged) {
            rebuildLayout();
            // Every child is dropped because its size changed. Scrolling to currentPage keeps the
            // same page in view in the rebuilt layout.
            removeAllViewsInLayout();

            if (currentScroller != null) {
                currentScroller.scrollToPage(currentPage);
            }
            needsLayout = false;
            configChanged = false;
            postRefresh(false);
            postRefresh(true);

        }

        if (pendingScroll) {
            postRefresh(true);
            pendingScroll = false;
        }

        // The walk starts one page on each side of the current page. After the loops, start and
        // end bound the range of children to keep.
        int start = currentPage - 1;
        int end = currentPage + 1;
        visibleRect.set(offsetHorizontal, offsetVertical, offsetHorizontal + viewWidth, offsetVertical + viewHeight);
        visiblePages.clear();

        // The current page is recorded only if it actually intersects the visible rectangle.
        RectF curBounds = currentMetrics.getPageRect(currentPage);
        if (RectF.intersects(visibleRect, curBounds)) {
            visiblePages.put(currentPage, false);
        }

        // Walk outwards from the current page while a page or its neighbour is on screen;
        // start and end keep the last index reached.
        for (; start >= 0; start--) {
            RectF curBound = currentMetrics.getPageRect(start);
            if (!RectF.intersects(visibleRect, curBound)) {
                if (start - 1 < 0) {
                    break;
                } else {
                    RectF preBound = currentMetrics.getPageRect(start - 1);
                    if (!RectF.intersects(visibleRect, preBound)) {
                        break;
                    }
                }
            }
            // A page off screen is still recorded when the page beyond it is visible. For example,
            // with current page 5, page 4 visible and pages 3 and 2 not, the loop records 4, stops
            // at start = 3, and a child already at page 3 is kept but not added.
            visiblePages.put(start, false);
        }

        for (; end < pageCount; end++) {
            RectF curBound = currentMetrics.getPageRect(end);
            if (!RectF.intersects(visibleRect, curBound)) {
                if (end + 1 >= pageCount) {
                    break;
                } else {
                    RectF nextBound = currentMetrics.getPageRect(end + 1);
                    if (!RectF.intersects(visibleRect, nextBound)) {
                        break;
                    }
                }
            }
            visiblePages.put(end, false);
        }


        obsoletePages.clear();

        for (int i = 0; i < getChildCount(); i++) {
            PageView view = (PageView) getChildAt(i);
            int pageIndex = view.getPageNum();
            // Children outside start..end are queued for recycling. Those inside are moved to
            // their rectangle minus the offsets; for example, a page with top 2400 at
            // offsetVertical 2000 is placed at y = 400.
            if (pageIndex > end || pageIndex < start) {
                obsoletePages.add(view);
                continue;
            }

            view.setScaleValue(currentMetrics.getPageScale(pageIndex));
            tempRect.set(currentMetrics.getPageRect(pageIndex));
            tempRect.offset(-offsetHorizontal, -offsetVertical);

            view.layout((int) tempRect.left, (int) tempRect.top,
                    (int) tempRect.right, (int) tempRect.bottom);
            // Marked as placed, so the loop below does not create a second view for this page.
            visiblePages.put(pageIndex, true);
            updateCurrentPage(pageIndex);
        }

        for (PageView view : obsoletePages) {
            pageViewPool.recycle(view);
            removeViewInLayout(view);
        }

        // Entries still false are pages that should be shown but have no child. Any stale child
        // for that page number is recycled first, then a pooled view is bound, measured, and
        // placed at its offset rectangle.
        for (int i = 0; i < visiblePages.size(); i++) {
            if (visiblePages.valueAt(i)) {
                continue;
            }
            int pageIndex = visiblePages.keyAt(i);
            recycleChildPage(pageIndex);
            PageView child = obtainPageView(pageIndex);
            tempRect.set(currentMetrics.getPageRect(pageIndex));
            addPageView(child, tempRect);
            tempRect.offset(-offsetHorizontal, -offsetVertical);

            child.layout((int) tempRect.left, (int) tempRect.top,
                    (int) tempRect.right, (int) tempRect.bottom);
            updateCurrentPage(pageIndex);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        if (child == null) {
            return;
        }
        // Every removal path, including removeAllViews, lets a removed page view release its own
        // state.
        if (child instanceof PageView) {
            ((PageView) child).recycle();
        }
    }

    /**
     * Keeps currentPage while its page spans the midline of the view, or while its leading edge
     * sits exactly at the view edge. Otherwise pageIndex becomes current if it spans the midline.
     * For example, with viewHeight 1000 and offsetVertical 2500 the midline is y = 3000, so a page
     * from 2800 to 3900 qualifies. Callbacks are told only when the page actually changes.
     */
    public final void updateCurrentPage(int pageIndex) {
        boolean updateRequired = false;
        RectF bound = null;
        if (currentMetrics == null) {
            return;
        }
        bound = currentMetrics.getPageRect(currentPage);
        if (verticalMode) {
            if ((bound.top < (viewHeight / 2 + offsetVertical)
                    && bound.bottom > (viewHeight / 2 + offsetVertical))
                    || (bound.top == offsetVertical)) {
                updateRequired = true;
            }
        } else {
            if ((bound.left < (viewWidth / 2 + offsetHorizontal)
                    && bound.right > (viewWidth / 2 + offsetHorizontal))
                    || (bound.left == offsetHorizontal)) {
                updateRequired = true;
            }
        }

        int oldCurrent = currentPage;
        if (!updateRequired) {
            bound = currentMetrics.getPageRect(pageIndex);
            if (verticalMode) {
                if (bound.top < (viewHeight / 2 + offsetVertical)
                        && bound.bottom > (viewHeight / 2 + offsetVertical)) {
                    currentPage = pageIndex;
                }
            } else {
                if (bound.left < (viewWidth / 2 + offsetHorizontal)
                        && bound.right > (viewWidth / 2 + offsetHorizontal)) {
                    currentPage = pageIndex;
                }
            }
        }
        if (oldCurrent != currentPage) {
            for (IReaderViewCallback callback : callbacks) {
                if (callback != null) {
                    callback.onMoveToChild(currentPage);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the view size used for the visible rectangle and the centring maths. Children
        // measured here are measured again to exact page sizes in addPageView.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setDisplayPageIndex(int pageIndex) {
        setDisplayPageIndex(pageIndex, true);
    }

    public void setDisplayPageIndex(int pageIndex, boolean resetHistory) {
        setDisplayPageIndex(pageIndex, resetHistory, null);
    }

    public void setDisplayPageIndex(int pageIndex, Point off) {
        setDisplayPageIndex(pageIndex, true, off);
    }

    /**
     * An out-of-range index is ignored. The scroller is stopped now and the page shown now is kept
     * as oldPage, but the jump itself runs from a posted task, after any layout already queued.
     */
    public void setDisplayPageIndex(int pageIndex, boolean resetHistory, Point off) {
        if (pageIndex + 1 > pageCount || pageIndex < 0) {
            return;
        }
        int oldPage = currentPage;
        if (currentScroller != null) {
            currentScroller.stop();
        }
        jumpPage = pageIndex;
        post(() -> jumpToPage(pageIndex, off, resetHistory, oldPage));
    }

    public void setContinueMode(boolean isContinue) {
        continueMode = isContinue;

        // Only swaps references. needsLayout makes the next onLayout rebuild with the newly chosen
        // layout and drop the old children.
        currentScroller = continueMode ? continuousScroller : pagedScroller;
        currentMetrics = continueMode ? continuousMetrics : pagedMetrics;

        needsLayout = true;
        requestLayout();
        invalidate();
    }

    public void setDoublePageMode(boolean isDoublePage) {
        doublePageMode = isDoublePage;
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    public void setCoverPageMode(boolean isCoverPage) {
        coverPageMode = isCoverPage;
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    /**
     * Setting the same value does nothing. A change reloads every page size, because loadPages
     * measures pages by their crop bounds when crop mode is on.
     */
    public void setCropMode(boolean cropMode) {
        if (cropMode != this.cropMode) {
            this.cropMode = cropMode;
            reloadPages();
        }
    }

    public void setVerticalMode(boolean isVertical) {
        verticalMode = isVertical;
        needsLayout = true;
        requestLayout();
        invalidate();
    }

    /**
     * When disabled, zooming out stops at 1.0. The current scale is not changed here; the new
     * limit applies on the next pinch or setScale.
     */
    public void setMinScaleEnable(boolean enable) {
        if (enable) {
            scaleMin = SCALE_MIN;
        } else {
            scaleMin = 1.0f;
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNum() {
        return currentPage;
    }

    public void setReadBackgroundColor(int color) {
        readBackgroundColor = color;
        invalidateChildrenAp();
    }

    public int getReadBackgroundColor() {
        return readBackgroundColor;
    }


    public void cancelJob(CPDFWorker.Job job) {
        if (worker != null) {
            worker.clear(job);
        }
    }

    public void enqueueJob(CPDFWorker.Job job) {
        if (worker != null) {
            worker.enqueue(job);
        }
    }

    public CPDFDocument getPDFDocument() {
        return pdfDocument;
    }

    /**
     * Writes the spacing into both layouts but requests no layout, so it shows after the next
     * rebuild.
     */
    public void setPageSpacing(int px) {
        if (continuousMetrics != null) {
            continuousMetrics.spacing = px;
        }
        if (pagedMetrics != null) {
            pagedMetrics.spacing = px;
        }
    }

    public void setPDFDocument(CPDFDocument document) {
        pdfDocument = document;
        loadPages();
    }

    public void setDocumentStatusCallback(IDocumentStatusCallback callback) {
        documentStatusCallback = callback;
    }

    /**
     * Adds to the callback list rather than replacing an entry. A null callback is ignored.
     */
    public void setReaderViewCallback(IReaderViewCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    /**
     * Uses the child's placed edges with inclusive bounds, so a page touching the view edge counts
     * as on screen. Pages without a child return false.
     */
    public boolean isPageInScreen(int pageIndex) {
        for (int i = 0; i < getChildCount(); i++) {
            PageView currentView = (PageView) getChildAt(i);
            if (currentView == null) {
                continue;
            }
            if (pageIndex == currentView.getPageNum()) {
                return currentView.getTop() <= getHeight()
                        && currentView.getBottom() >= 0
                        && currentView.getLeft() <= getWidth()
                        && currentView.getRight() >= 0;
            }
        }
        return false;
    }

    /**
     * Lets the active scroller step its fling or jump animation on each frame.
     */
    @Override
    public void computeScroll() {
        if (currentScroller != null) {
            currentScroller.computeScroll();
        }
    }

    /**
     * Checks a spread index, not a page index. With 5 pages in cover mode the spreads are [0],
     * [1,2] and [3,4], so 0..2 are valid and 3 > 2.5 fails. Without a cover the spreads are [0,1],
     * [2,3] and [4], with (5-1)/2 = 2 as the highest valid index.
     */
    public boolean isValidPage(int pageIndex) {
        if (pageIndex < 0) {
            return false;
        }

        if (doublePageMode && coverPageMode) {
            if (pageIndex > pageCount / 2f) {
                return false;
            }
        } else if (doublePageMode) {
            if (pageIndex > (pageCount - 1) / 2f) {
                return false;
            }
        } else {
            if (pageIndex >= pageCount) {
                return false;
            }
        }
        return true;
    }

    public void setAddImagePoint(PointF point) {
        addImagePoint = point;
    }

    public PointF getAddImagePoint() {
        return addImagePoint;
    }

    public void setAddImagePage(int page) {
        addImagePage = page;
    }

    public int getAddImagePage() {
        return addImagePage;
    }

    /**
     * Union of the page rectangles in one spread, in content coordinates. In cover mode spread 2
     * covers pages 3 and 4; page 4 is added only if it exists.
     */
    public RectF getPageRangeRect(int pageIndex) {
        RectF bounds = new RectF();
        if (doublePageMode) {
            if (coverPageMode) {
                if (pageIndex == 0) {
                    bounds.set(getPageBounds(0));
                } else {
                    int left = 2 * pageIndex - 1;
                    bounds.set(getPageBounds(left));
                    if (2 * pageIndex < getPageCount()) {
                        bounds.union(getPageBounds(2 * pageIndex));
                    }
                }
            } else {
                int left = 2 * pageIndex;
                bounds.set(getPageBounds(left));
                if (left + 1 < getPageCount()) {
                    bounds.union(getPageBounds(left + 1));
                }
            }
        } else {
            bounds.set(getPageBounds(pageIndex));
        }

        return bounds;
    }

    @Override
    public void onDragging() {
        // Movement posts the scrolling notice. Each end handler below cancels a notice still
        // pending and reports the end 500 ms later unless scrolling resumes first.
        post(scrollingRunnable);
    }

    @Override
    public void onDragEnd() {
        postRefresh(true);
        removeCallbacks(scrollingRunnable);
        postDelayed(endScrollRunnable, 500);
    }

    @Override
    public void onJumping() {
        // A high-quality refresh still pending from before the jump is dropped, so it does not
        // render at the old position. onJumpEnd posts a new one.
        removeCallbacks(refreshHqRunnable);
    }

    @Override
    public void onJumpEnd() {
        postRefresh(true);
    }

    @Override
    public void onFling() {
        post(scrollingRunnable);
    }

    @Override
    public void onFlingEnd() {
        postRefresh(true);
        removeCallbacks(scrollingRunnable);
        postDelayed(endScrollRunnable, 500);
    }

    @Override
    public void onNoScroll() {
        // A touch with no scroll refreshes through the fling-end task, which also applies the
        // hqApPages force flags.
        postFlingRefresh();
        removeCallbacks(scrollingRunnable);
        postDelayed(endScrollRunnable, 500);
    }

    public final void postFlingRefresh() {
        post(this::refreshFlingEndAppearance);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only when interceptTouch is set and the base ViewGroup logic also chooses to
        // intercept.
        return interceptTouch && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A new finger resets the per-gesture state: scrolling is allowed again, the long-press
        // block is lifted, and a pending jump target is forgotten.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            touchScrollEnabled = true;
            longPressed = false;
            jumpPage = -1;
        }
        boolean eventConsumed = false;
        if (gestureDetector != null) {
            eventConsumed = gestureDetector.onTouchEvent(ev);
        }
        boolean scaleConsumed = false;
        // The pinch detector sees the event only if the gesture detector did not consume it. The
        // scroller runs only if neither a pinch (which clears touchScrollEnabled) nor a long press
        // has blocked it.
        if (!eventConsumed && scaleGesture != null && canScale) {
            scaleConsumed = scaleGesture.onTouchEvent(ev);
        }
        if (touchScrollEnabled && !eventConsumed && !longPressed && currentScroller != null) {
            eventConsumed = currentScroller.onTouchEvent(ev);
        }
        return scaleConsumed || eventConsumed || super.onTouchEvent(ev);
    }

    @Override
    public boolean onScaleBegin(CustomScaleGesture detector) {
        if (detector == null) {
            return true;
        }
        // Renders in flight are cancelled because they would be for the old zoom.
        cancelChildRenders();
        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        // Paged mode records where the focus falls within the current spread. A spread narrower
        // than the view is centred: with viewWidth 1000 and a spread 600 wide, its left edge is at
        // 200, so a focus at x = 500 gives a ratio of 0.5.
        if (!continueMode) {
            RectF range = getPageRangeRect(getCurrentIndex());
            if (range.width() > viewWidth) {
                focusRatioX = (offsetHorizontal - range.left + focusX) / range.width();
            } else {
                float left = (viewWidth - range.width()) / 2;
                focusRatioX = (focusX - left) / range.width();
            }

            if (range.height() > viewHeight) {
                focusRatioY = (offsetVertical - range.top + focusY) / range.height();
            } else {
                float top = (viewHeight - range.height()) / 2;
                focusRatioY = (focusY - top) / range.height();
            }
        }
        return true;
    }

    @Override
    public boolean onScale(CustomScaleGesture detector) {
        if (detector == null) {
            return true;
        }
        cancelChildRenders();
        touchScrollEnabled = false;
        float oldScale = scale;
        scale *= detector.getScaleFactor();
        // The scale is clamped before diff is computed, so diff is the real change. At the limit
        // diff is 1 and the offsets do not move.
        scale = Math.max(scaleMin, Math.min(SCALE_MAX, scale));
        float diff = scale / oldScale;
        rebuildLayout();

        if (continueMode) {
            // Keeps the content point under the focus fixed: with offset 100, focus 400 and diff
            // 2, the content point 500 becomes 1000, and 1000 - 400 = 600.
            offsetHorizontal = (offsetHorizontal + focusX) * diff - focusX;
            offsetVertical = (offsetVertical + focusY) * diff - focusY;
            int pageIndex = getCurrentIndex();
            if (verticalMode) {
                // Subtracts pageIndex gaps times the growth; for example, pageIndex 3, spacing 10
                // and diff 2 moves the offset back by 30.
                offsetVertical -= pageIndex * currentMetrics.spacing * (diff - 1);
            } else {
                offsetHorizontal -= pageIndex * currentMetrics.spacing * (diff - 1);
            }
            if (currentMetrics != null) {
                // Clamped so that the view stays within the content.
                offsetHorizontal = Math.max(0, Math.min(currentMetrics.getContentWidth() - viewWidth, offsetHorizontal));
                offsetVertical = Math.max(0, Math.min(currentMetrics.getContentHeight() - viewHeight, offsetVertical));
            }
        } else {
            // In paged mode a spread narrower than the view is centred on that axis. Along the
            // paging axis the stored focus ratio positions the spread and the offset is held
            // within it; across the axis the focus formula is used and clamped to the content.
            RectF range = getPageRangeRect(getCurrentIndex());
            if (range.width() < viewWidth) {
                offsetHorizontal = range.centerX() - viewWidth / 2;
            } else {
                if (verticalMode) {
                    offsetHorizontal = (offsetHorizontal + focusX) * diff - focusX;
                    if (currentMetrics != null) {
                        offsetHorizontal = Math.max(0, Math.min(currentMetrics.getContentWidth() - viewWidth, offsetHorizontal));
                    }
                } else {
                    offsetHorizontal = range.left + range.width() * focusRatioX - focusX;
                    offsetHorizontal = Math.max(range.left, offsetHorizontal);
                    offsetHorizontal = Math.min(range.right - viewWidth, offsetHorizontal);
                }
            }

            if (range.height() < viewHeight) {
                offsetVertical = range.centerY() - viewHeight / 2;
            } else {
                if (verticalMode) {
                    offsetVertical = range.top + range.height() * focusRatioY - focusY;
                    offsetVertical = Math.max(range.top, offsetVertical);
                    offsetVertical = Math.min(range.bottom - viewHeight, offsetVertical);
                } else {
                    offsetVertical = (offsetVertical + focusY) * diff - focusY;
                    if (currentMetrics != null) {
                        offsetVertical = Math.max(0, Math.min(currentMetrics.getContentHeight() - viewHeight, offsetVertical));
                    }
                }
            }
        }

        if (currentScroller != null) {
            // Passes the new position to the scroller so its next drag or fling starts from here.
            currentScroller.setScrollPosition(offsetHorizontal, offsetVertical);
        }
        requestLayout();
        invalidate();
        return true;
    }

    public void setScale(float scale) {
        // The scale is clamped like a pinch but without a focus point. Scrolling to currentPage is
        // delayed by 200 ms and runs as a posted task after the rebuild and the requested layout.
        this.scale = Math.max(scaleMin, Math.min(SCALE_MAX, scale));
        cancelChildRenders();
        touchScrollEnabled = false;
        pendingScroll = true;
        rebuildLayout();
        requestLayout();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                currentScroller.scrollToPage(currentPage);
            }
        }, 200);
    }

    @Override
    public void onScaleEnd(CustomScaleGesture detector) {
        // Makes the next layout pass post a high-quality refresh at the final zoom.
        pendingScroll = true;
        requestLayout();
    }

    public void setOffset(float horizontal, float vertical) {
        this.offsetHorizontal = horizontal;
        this.offsetVertical = vertical;
        // In edit mode only a layout is requested, without invalidating this view.
        if (isEditMode()) {
            requestLayout();
        } else {
            invalidate();
            requestLayout();
        }
    }

    public float getOffsetVertical() {
        return offsetVertical;
    }

    public float getOffsetHorizontal() {
        return offsetHorizontal;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returns false so the event still reaches the pinch detector and the scroller in
        // onTouchEvent; only the scrolling notice is posted.
        post(scrollingRunnable);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        post(scrollingRunnable);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }


    @Override
    public void onLongPress(MotionEvent e) {
        // Blocks the scroller for the rest of this touch, until the next down event clears the
        // flag.
        longPressed = true;

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void reloadPages() {
        loadPages();

    }

    public void removeHQApListIndex(int pageIndex) {
        if (hqApPages != null) {
            synchronized (hqApPages) {
                // The cast to Integer selects remove(Object), which removes the page number as a
                // value; remove(int) would remove the element at that position.
                hqApPages.remove((Integer) pageIndex);
            }
        }
    }

    public void reloadPages(List<Integer> hqPageIndexes) {
        // Keeps the caller's list by reference, so later changes to it affect which pages are
        // forced.
        hqApPages = hqPageIndexes;
        loadPages();
    }

    public final void loadPages() {

        if (documentStatusCallback != null) {
            documentStatusCallback.onLoading();
        }

        // Setting loading before cancelling tells a background loop that has already started to
        // return false.
        loading = true;

        cancelJob(documentLoadJob);

        documentLoadJob = new CPDFWorker.Job<Boolean>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Reset here, before this job's background part can start: until then an older
                // job still running sees loading and stops.
                loading = false;

                clearImageMemory();

            }

            @Override
            public Boolean doInBackground() {
                // Stale page images are removed before sizes are read, so no cached bitmap from
                // before the reload is reused.
                clearDiskCache();
                if (pdfDocument == null) {
                    if (documentStatusCallback != null) {
                        documentStatusCallback.onLoadFailed();
                    }
                    return false;
                }
                pageCount = pdfDocument.getPageCount();

                // Both collections are replaced instead of cleared, and pageCount is written from
                // this background part.
                pageSizes = Collections.synchronizedList(new ArrayList<>(pageCount));
                pageSizeCache = new SparseArray<>(pageCount);
                pdfDocument.releaseAllPages();

                for (int i = 0; i < pageCount; i++) {
                    if (loading) {
                        return false;
                    }
                    CPDFPage page = pdfDocument.pageAtIndex(i);
                    RectF size = null;
                    if (page != null) {
                        if (cropMode) {
                            size = new RectF(page.getCropBounds());
                            // Crop bounds are moved to the origin, so only their size counts: (36,
                            // 36, 576, 756) becomes (0, 0, 540, 720).
                            size.offset(-size.left, -size.top);
                        } else {
                            size = page.getSize();

                        }
                        if (size == null) {
                            if (documentStatusCallback != null) {
                                documentStatusCallback.onLoadFailed();
                            }
                            return false;
                        }
                    } else {
                        // If the page cannot be opened, the document's size for that page is used,
                        // or an empty rectangle if that is null too. A null size from an opened
                        // page instead fails the whole load.
                        size = pdfDocument.getPageSize(i);
                        if (size == null) {
                            size = new RectF();
                        }
                    }
                    synchronized (pageSizes) {
                        pageSizes.add(i, size);
                    }

                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                // Only a true result marks the document loaded and schedules the rebuild. A failed
                // or interrupted load leaves documentLoaded false, so onLayout keeps returning
                // early.
                documentLoaded = result;
                if (documentLoaded) {
                    needsLayout = true;
                    requestLayout();
                    invalidate();
                    if (documentStatusCallback != null) {
                        documentStatusCallback.onLoadComplete();
                    }
                }
            }
        };

        enqueueJob(documentLoadJob);
        // Cleared right after queuing, so until the job finishes onLayout and rebuildLayout skip
        // their work.
        documentLoaded = false;
    }


    public void setSelectEditAreaChangeListener(OnSelectEditAreaChangeListener selectEditAreaChangeListener) {
        selectAreaListener = selectEditAreaChangeListener;
    }

    public OnSelectEditAreaChangeListener getSelectEditAreaChangeListener() {
        return selectAreaListener;
    }


    @Override
    public void onKeyboardTextInput(CharSequence text, CharSequence oldText) {
        // Each keyboard callback forwards to the edit listener. Input is dropped when no listener
        // is set.
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onTextInput(text, oldText);
        }
    }

    @Override
    public void onKeyboardComposingText(CharSequence text) {
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onComposingText(text);
        }
    }


    @Override
    public void onKeyboardDelete() {
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onDelete();
        }
    }

    @Override
    public void onKeyboardSection() {
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onSection();
        }
    }

    @Override
    public void onKeyboardUp() {
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onUp();
        }
    }

    @Override
    public void onKeyboardDown() {
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onDown();
        }
    }

    @Override
    public void onKeyboardLeft() {
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onLeft();
        }
    }

    @Override
    public void onKeyboardRight() {
        if (renderKeyboardListener != null) {
            renderKeyboardListener.onRight();
        }
    }

    public void setRenderKeyboardInputListener(CPDFEditPageRenderKeyboardInputListener renderKeyboardInputListener) {
        renderKeyboardListener = renderKeyboardInputListener;
    }

    public void refreshInputConnection() {
        // Clears the connection's state, for example after the edit target changes.
        if (inputConnection != null) {
            ((ReaderInputHelper.KeyboardInputConnection) inputConnection).resetState();
        }
    }

    public void setEditAreaMoving(boolean editAreaMoving) {
        this.editAreaMoving = editAreaMoving;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events of these six keys are consumed and turned into edit actions: Delete
        // deletes, Enter starts a new section, and the arrows move. All other keys return false
        // and go on to other handlers.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardDelete();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardSection();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardUp();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardDown();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardLeft();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
            onKeyboardRight();
            return true;
        }

        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Only in edit mode does the input method get this view's connection: plain text input, no
        // Enter action and no full-screen extract UI. Otherwise the default from View is returned.
        if (isEditMode()) {
            outAttrs.inputType = EditorInfo.TYPE_CLASS_TEXT;
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_ACTION_NONE;
            return inputConnection;
        }
        return super.onCreateInputConnection(outAttrs);
    }

    public InputConnection getInputConnection() {
        // Each call resets the connection's state before handing it out.
        if (inputConnection != null) {
            ((ReaderInputHelper.KeyboardInputConnection) inputConnection).resetState();
        }
        return inputConnection;
    }

    public boolean isEditMode() {
        return viewMode == CPDFReaderView.ViewMode.PDFEDIT && touchMode == CPDFReaderView.TouchMode.EDIT;
    }

}
