/*
 * Turns a PageRenderRequest into a Bitmap by rendering it synchronously inside loadData. Factory
 * hands Glide a new loader, buildLoadData keys the cache on the request itself, and render does
 * the work. render reads the page index and size under the document lock, maps the requested pixel
 * rectangle to page points, renders that region at the requested scale and crops the result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.document.CPDFDocument;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;

/**
 * Glide model loader that renders a PageRenderRequest through the page's CPDFDocument.
 */
public class PageRenderLoader implements ModelLoader<PageRenderRequest, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(PageRenderRequest model, int width, int height, Options options) {
        // ObjectKey relies on the request's equals and hashCode, so requests that compare equal
        // share cached bitmaps.
        return new LoadData<>(new ObjectKey(model), new Fetcher(model));
    }

    @Override
    public boolean handles(PageRenderRequest model) {
        // Accepts every request; no model is filtered out.
        return true;
    }

    /**
     * The document renders whole points, so the part is widened to whole points around it,
     * rendered, and cut back to the asked pixels. Returns null when the page is gone.
     */
    public static Bitmap render(PageRenderRequest request) {
        CPDFDocument document = request.page.getDocument();
        int pageIndex;
        RectF size;
        // The page number and size are read together under the document lock so that they describe
        // the same page state.
        synchronized (document) {
            pageIndex = request.page.getPageNum();
            size = request.page.getSize();
        }
        // A negative index, an empty page or an empty request yields null, which the fetcher
        // reports as a load failure.
        if (pageIndex < 0 || size.width() <= 0 || request.width <= 0 || request.height <= 0) {
            return null;
        }
        // scale is pixels per page point: a page 600 points wide drawn 1200 pixels wide gives 2.
        float scale = request.pageWidth / size.width();
        // Request pixels are divided by scale and widened outward to whole points: left 101 and
        // width 50 at scale 2 give points 50 to 76.
        int left = (int) Math.floor(request.left / scale);
        int top = (int) Math.floor(request.top / scale);
        int right = (int) Math.ceil((request.left + request.width) / scale);
        int bottom = (int) Math.ceil((request.top + request.height) / scale);
        // The bitmap covers the widened region, (76 - 50) * 2 = 52 pixels, and is never smaller
        // than 1.
        int width = Math.max(1, Math.round((right - left) * scale));
        int height = Math.max(1, Math.round((bottom - top) * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (!document.renderPageAtIndex(bitmap, pageIndex, width, height, left, top, right, bottom, Color.WHITE, 255, 0,
                request.withAnnotations, request.withAnnotations)) {
            // On failure the bitmap is recycled before returning null, so its memory is released
            // straight away.
            bitmap.recycle();
            return null;
        }
        // The offset of the requested area inside the widened bitmap, 101 - 50 * 2 = 1, clamped so
        // it stays inside the bitmap.
        int x = Math.min(Math.round(request.left - left * scale), width - 1);
        int y = Math.min(Math.round(request.top - top * scale), height - 1);
        // When widening added nothing, the rendered bitmap is returned as it is, with no copy.
        if (x == 0 && y == 0 && width == request.width && height == request.height) {
            return bitmap;
        }
        // The crop is clamped to the bitmap, so the result can be smaller than requested; in the
        // example, min(50, 52 - 1) gives 50.
        Bitmap part = Bitmap.createBitmap(bitmap, x, y, Math.min(request.width, width - x), Math.min(request.height, height - y));
        bitmap.recycle();
        return part;
    }

    public static class Fetcher implements DataFetcher<Bitmap> {
        public final PageRenderRequest request;

        public Fetcher(PageRenderRequest request) {
            this.request = request;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
            // Renders synchronously on whichever thread Glide calls from.
            Bitmap bitmap = render(request);
            if (bitmap == null) {
                // A null render becomes an IOException naming the page number, which is read again
                // from the page.
                callback.onLoadFailed(new IOException("Page " + request.page.getPageNum() + " not rendered"));
            } else {
                callback.onDataReady(bitmap);
            }
        }

        @Override
        public void cleanup() {
        }

        /**
         * cancel does nothing, so a render that has started runs to completion.
         */
        @Override
        public void cancel() {
        }

        @Override
        public Class<Bitmap> getDataClass() {
            return Bitmap.class;
        }

        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bitmap came from a local source, which feeds into its
            // disk-cache decisions.
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<PageRenderRequest, Bitmap> {
        @Override
        public ModelLoader<PageRenderRequest, Bitmap> build(MultiModelLoaderFactory multiFactory) {
            // Each build returns a new stateless loader, and teardown has nothing to release.
            return new PageRenderLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
