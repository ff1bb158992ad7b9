/*
 * Lets Glide load page tiles as Bitmaps. The tile request itself is the cache key, and the fetch
 * runs on the render request derived from its tile coordinates.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Glide model loader for page tiles: the tile request is its own cache key, and its render is
 * handed on to PageRenderLoader.
 */
public class PageTileLoader implements ModelLoader<PageTileRequest, Bitmap> {

    @Override
    public LoadData<Bitmap> buildLoadData(PageTileRequest model, int width, int height, Options options) {
        // The requested width and height are ignored, so the bitmap size comes from the tile
        // request's own width and height.
        return new LoadData<>(model, new PageRenderLoader.Fetcher(model.toRenderRequest()));
    }

    @Override
    public boolean handles(PageTileRequest model) {
        // Requests without a page are declined, so Glide does not pick this loader for them.
        return model.page != null;
    }

    public static class Factory implements ModelLoaderFactory<PageTileRequest, Bitmap> {
        @Override
        public ModelLoader<PageTileRequest, Bitmap> build(MultiModelLoaderFactory multiFactory) {
            return new PageTileLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
