/*
 * Renders one PDF page through PageRenderTarget loads. refreshNormalAp fetches a capped thumbnail,
 * and refreshHqAp tiles the on-screen region of a page laid out larger than NORMAL_MAX. Loads
 * finish asynchronously; onLoadComplete only invalidates, and onDraw stretches the thumbnail over
 * the whole view before painting the loaded tiles over it at their pixel positions. The shared
 * refreshCount stamps each thumbnail refresh, and tiles with a different stamp or zoom are
 * released. recycle cancels posted refreshes and releases every target so the view can be bound to
 * another page.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.bririzo.core.document.CPDFDocument;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.PageTileRequest;

/**
 * One page of ReaderView. It draws the page's pixels from Glide renders: a whole-page thumbnail at
 * most NORMAL_MAX pixels on its long side (the normal appearance), and, while the page is shown
 * larger than that, full-resolution tiles of the part on screen (the high-quality appearance).
 */
public class PageView extends ViewGroup implements PageRenderTarget.LoadCompleteListener {

    public static final int NORMAL_MAX = 1024;

    public int pageNum = -1;
    public ReaderView parentView;
    public CPDFDocument document;
    public float scaleValue = 1f;
    public boolean forceUpdateHQAp;
    /** Counts thumbnail refreshes; a view's tiles carry the count of its last one as their quality. */
    public static int refreshCount;
    public int version;
    public PageRenderTarget normalTarget;
    public final List<PageRenderTarget> tiles = new ArrayList<>();
    /**
     * Filtered bitmap drawing smooths the thumbnail when it is stretched to the view's size.
     */
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final RectF drawRect = new RectF();

    /**
     * Method references are held as fields so the same Runnable can be posted and later removed.
     * The two that call refreshHqAp are distinct objects, so removing one leaves a pending post of
     * the other.
     */
    public Runnable refreshNormalApTask = this::refreshNormalAp;
    public Runnable refreshHqAPTask = this::refreshHqAp;
    public Runnable refreshFlingEndTask = this::refreshHqAp;

    public PageView(Context context) {
        super(context);
        // ViewGroup skips onDraw unless told otherwise, and this view paints its page in onDraw.
        setWillNotDraw(false);
    }

    public void setParentView(ReaderView parentView) {
        this.parentView = parentView;
    }

    public void setPDFDocument(CPDFDocument document) {
        this.document = document;
    }

    /** Laid-out width over the page's width in points. */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setForceUpdateHQAp(boolean force) {
        forceUpdateHQAp = force;
    }

    /** Readies a freshly bound view: its background, and its thumbnail once it is laid out. */
    public void setup() {
        updateBackgroundColor();
        // Removing before posting keeps at most one thumbnail refresh pending.
        removeCallbacks(refreshNormalApTask);
        post(refreshNormalApTask);
    }

    public void updateBackgroundColor() {
        setBackgroundColor(parentView != null ? parentView.getReadBackgroundColor() : Color.WHITE);
    }

    public boolean canRender() {
        // A width or height of zero means the view is not yet laid out; a pageNum of -1 marks an
        // unbound view.
        return document != null && pageNum >= 0 && getWidth() > 0 && getHeight() > 0;
    }

    public PageRenderTarget newTarget(boolean thumbnail) {
        PageRenderTarget target = new PageRenderTarget(getContext(), true, true, thumbnail ? "normal" : "tile");
        target.thumbnail = thumbnail;
        target.setLoadListener(this);
        return target;
    }

    public void refreshNormalAp() {
        if (!canRender()) {
            return;
        }
        // The page may have changed: its tiles are rendered again, under a new key, not taken from Glide's caches.
        version = ++refreshCount;
        // Scales the long side down to NORMAL_MAX and never enlarges. A 2048 × 2900 view gives
        // 0.353, so 723 × 1024; an 800 × 1000 view stays 800 × 1000.
        float ratio = Math.min(1f, (float) NORMAL_MAX / Math.max(getWidth(), getHeight()));
        if (normalTarget == null) {
            normalTarget = newTarget(true);
        }
        normalTarget.setDocument(document);
        normalTarget.setPageIndex(pageNum);
        // At least 1 pixel each way, even for very thin views.
        normalTarget.setWidth(Math.max(1, Math.round(getWidth() * ratio)));
        normalTarget.setHeight(Math.max(1, Math.round(getHeight() * ratio)));
        // The whole page at the thumbnail's own width: tile 0, no row.
        normalTarget.setZoomLevel(normalTarget.getWidth());
        normalTarget.load();
    }

    /**
     * Drops the tiles of another zoom, of an earlier thumbnail refresh or off screen (all of them
     * when forced), then loads the
     * missing tiles of the visible part. Tiles are TILE_SIZE squares of the page rendered at the
     * view's width, cut short at the right and bottom edges.
     */
    public void refreshHqAp() {
        if (!canRender() || parentView == null) {
            return;
        }
        // A thumbnail that was cancelled before it came is asked for again.
        if (normalTarget == null || normalTarget.getBitmap() == null
                && (normalTarget.getRequest() == null || !normalTarget.getRequest().isRunning())) {
            refreshNormalAp();
        }
        int width = getWidth();
        int height = getHeight();
        int size = PageTileRequest.TILE_SIZE;
        Rect visible = new Rect(0, 0, width, height);
        // The parent's bounds, moved into this view's coordinates, give the part on screen;
        // intersect narrows visible in place and returns false when there is no overlap. Example:
        // a 3000 × 4000 page at left -500 and top -1000 in a 1080 × 1920 parent gives visible
        // (500, 1000, 1580, 2920). A page no larger than NORMAL_MAX gets no tiles, since its
        // thumbnail is already at full size.
        if (Math.max(width, height) <= NORMAL_MAX
                || !visible.intersect(-getLeft(), -getTop(), parentView.getWidth() - getLeft(), parentView.getHeight() - getTop())) {
            visible.setEmpty();
        }
        Iterator<PageRenderTarget> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            PageRenderTarget tile = iterator.next();
            // An empty visible rectangle intersects nothing, so every tile is dropped when the
            // page is off screen or small. The iterator's remove keeps the loop clear of
            // ConcurrentModificationException.
            if (forceUpdateHQAp || tile.zoomLevel != width || tile.getQuality() != version || !Rect.intersects(visible, tileRect(tile))) {
                tile.release();
                iterator.remove();
            }
        }
        // The forced drop applies to this one refresh only.
        forceUpdateHQAp = false;
        if (visible.isEmpty()) {
            // Redraws so the dropped tiles disappear, even though no new ones are loaded.
            invalidate();
            return;
        }
        // Right and bottom are exclusive, hence the - 1: a bottom edge at exactly 2 × size covers
        // rows 0 and 1 only.
        for (int row = visible.top / size; row <= (visible.bottom - 1) / size; row++) {
            for (int col = visible.left / size; col <= (visible.right - 1) / size; col++) {
                // The tiles that survived the pruning above already match this zoom and version,
                // so their position alone identifies them.
                if (findTile(col, row) != null) {
                    continue;
                }
                PageRenderTarget tile = newTarget(false);
                tile.setDocument(document);
                tile.setPageIndex(pageNum);
                tile.setZoomLevel(width);
                // The tile carries the current refresh stamp, so a later thumbnail refresh makes
                // it stale.
                tile.setQuality(version);
                tile.setTileX(col);
                tile.setTileY(row);
                tile.setGroup(row);
                // Edge tiles are cut short: with a tile size of 400, a width of 1000 gives columns
                // 400, 400 and 200 wide.
                tile.setWidth(Math.min(size, width - col * size));
                tile.setHeight(Math.min(size, height - row * size));
                tiles.add(tile);
                tile.load();
            }
        }
    }

    public PageRenderTarget findTile(int col, int row) {
        for (PageRenderTarget tile : tiles) {
            if (tile.getTileX() == col && tile.getTileY() == row) {
                return tile;
            }
        }
        return null;
    }

    public Rect tileRect(PageRenderTarget tile) {
        int size = PageTileRequest.TILE_SIZE;
        int left = tile.getTileX() * size;
        int top = tile.getTileY() * size;
        // The tile's area in view pixels; tiles are rendered at the view's width, so one tile
        // pixel is one view pixel.
        return new Rect(left, top, left + tile.getWidth(), top + tile.getHeight());
    }

    /** Drops the tiles still waiting for their render; the loaded ones stay. */
    public void pauseRender() {
        Iterator<PageRenderTarget> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            PageRenderTarget tile = iterator.next();
            // Only tiles without a bitmap are released; a later refreshHqAp asks for them again.
            if (tile.getBitmap() == null) {
                tile.release();
                iterator.remove();
            }
        }
    }

    /** The page is about to change size: its tiles go, the thumbnail stays to be stretched. */
    public void cancelRender() {
        for (PageRenderTarget tile : tiles) {
            tile.release();
        }
        // The thumbnail is kept, so onDraw still has something to stretch.
        tiles.clear();
        invalidate();
    }

    /** Unbinds the view when it leaves the reader. */
    public void recycle() {
        // Pending refreshes are removed first so none runs on the unbound view; a null document
        // and a pageNum of -1 then make canRender false.
        removeCallbacks(refreshNormalApTask);
        removeCallbacks(refreshHqAPTask);
        removeCallbacks(refreshFlingEndTask);
        cancelRender();
        if (normalTarget != null) {
            normalTarget.release();
        }
        normalTarget = null;
        document = null;
        pageNum = -1;
    }

    @Override
    public void onLoadComplete(boolean thumbnail, String tag) {
        // Both kinds of load only trigger a redraw; onDraw picks up whatever bitmaps are ready.
        invalidate();
    }

    /**
     * Children are never positioned; the page is painted in onDraw.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap normal = normalTarget != null ? normalTarget.getBitmap() : null;
        if (normal != null && !normal.isRecycled()) {
            // The thumbnail fills the whole view whatever its pixel size, so it is stretched while
            // a zoom has no tiles yet.
            drawRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(normal, null, drawRect, bitmapPaint);
        }
        for (PageRenderTarget tile : tiles) {
            Bitmap bitmap = tile.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Rect rect = tileRect(tile);
                // Tiles are drawn unscaled over the thumbnail at their pixel positions.
                canvas.drawBitmap(bitmap, rect.left, rect.top, bitmapPaint);
            }
        }
    }
}
