/*
 * Defines the layout contract. Callers set the page sizes, zoom and fit mode, fill in the view
 * size, and then call layoutPages; after that, the rect, size, scale and content-size queries
 * describe that layout. The setters return a PageLayoutBase so that calls can be chained.
 */
package unnamed;

import android.graphics.RectF;

import java.util.List;

/**
 * A page layout of ReaderView: from unscaled page sizes, zoom and the view size, it gives each
 * page's rect in content coordinates and the content size. spacing is the gap between pages in
 * pixels, not scaled by zoom.
 */
public abstract class PageLayoutBase {

    public int spacing = 0;
    /**
     * The zoom factor starts at 1, meaning unscaled.
     */
    public float zoom = 1f;
    /**
     * viewWidth and viewHeight are public and set by callers before layout; getLayoutWidth simply
     * returns viewWidth.
     */
    public float viewWidth;
    public float viewHeight;

    public abstract void layoutPages();

    public abstract float getContentWidth();

    public abstract float getContentHeight();

    /** The page's rect in content coordinates, or an empty rect. */
    public abstract RectF getPageRect(int pageIndex);

    /** The page's unscaled size, or an empty rect. */
    public abstract RectF getPageSize(int pageIndex);

    /** Laid-out width over unscaled width, or 1. */
    public abstract float getPageScale(int pageIndex);

    public abstract PageLayoutBase setZoom(float zoom);

    public abstract PageLayoutBase setPageSizes(List<RectF> pageSizes);

    public abstract PageLayoutBase setFitMode(boolean fitMode);

    /** The view width the last layoutPages used. */
    public float getLayoutWidth() {
        return viewWidth;
    }
}
