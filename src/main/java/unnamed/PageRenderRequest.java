/*
 * Carries one render job as plain final values, set once in the constructor and only read
 * afterwards. The page is kept as the reference passed in. PageTileRequest.toRenderRequest builds
 * these from tile coordinates.
 */
package unnamed;

import com.bririzo.core.page.CPDFPage;

/**
 * A Glide model: the part (left, top, width, height) of a page rendered pageWidth pixels wide,
 * all in pixels of that rendering. PageRenderLoader turns it into a width x height Bitmap.
 */
public class PageRenderRequest {

    public final CPDFPage page;
    public final int pageWidth;
    public final int left;
    public final int top;
    public final int width;
    public final int height;
    public final boolean withAnnotations;

    public PageRenderRequest(CPDFPage page, int pageWidth, int left, int top, int width, int height, boolean withAnnotations) {
        this.page = page;
        this.pageWidth = pageWidth;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.withAnnotations = withAnnotations;
    }
}
