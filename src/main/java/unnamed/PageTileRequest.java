/*
 * Identifies one tile render for Glide by value. Every field except page goes into toString, and
 * equals, hashCode and the disk cache digest are all built from that string, so they always agree.
 * toRenderRequest turns the tile indices into pixel offsets for the render step.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bririzo.core.page.CPDFPage;
import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * A Glide model and cache key for one tile of a page: the page rendered zoomLevel pixels wide is
 * cut in TILE_SIZE squares, and this is the one at column tileX and row tileY, width x height
 * pixels; group is the caller's tile group (-1: none). Equal requests (the page object aside)
 * share a cache entry.
 */
public class PageTileRequest implements Key {

    /**
     * Tile side in pixels. Tile indices are multiplied by it to get the tile's left and top.
     */
    public static final int TILE_SIZE = 512;

    public final String fileName;
    public final Uri uri;
    public final String path;
    public final CPDFPage page;
    public final int pageIndex;
    public final int zoomLevel;
    public final int rotation;
    public final int quality;
    public final int tileX;
    public final int tileY;
    public final int width;
    public final int height;
    public final int group;
    public final boolean withAnnotations;
    public final boolean flipped;
    public final boolean thumbnail;

    public PageTileRequest(String fileName, Uri uri, String path, CPDFPage page, int pageIndex, int zoomLevel, int rotation,
            int quality, int tileX, int tileY, int width, int height, int group, boolean withAnnotations, boolean flipped, boolean thumbnail) {
        this.fileName = fileName;
        this.uri = uri;
        this.path = path;
        this.page = page;
        this.pageIndex = pageIndex;
        this.zoomLevel = zoomLevel;
        this.rotation = rotation;
        this.quality = quality;
        this.tileX = tileX;
        this.tileY = tileY;
        this.width = width;
        this.height = height;
        this.group = group;
        this.withAnnotations = withAnnotations;
        this.flipped = flipped;
        this.thumbnail = thumbnail;
    }

    /**
     * Example: tileX 2 and tileY 1 give left 1024 and top 512. zoomLevel becomes the rendered page
     * width, and width and height pass through unchanged as the tile size.
     */
    public PageRenderRequest toRenderRequest() {
        return new PageRenderRequest(page, zoomLevel, tileX * TILE_SIZE, tileY * TILE_SIZE, width, height,
                withAnnotations);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the same string as equals, so two equal requests always land on the same disk cache
        // entry.
        messageDigest.update(toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageTileRequest && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Changing which fields appear here, or their order, changes every key, so tiles cached
        // under the earlier format are no longer found.
        return "PageTileRequest{" + fileName + "," + uri + "," + path + "," + pageIndex + "," + zoomLevel + "," + rotation
                + "," + quality + "," + tileX + "," + tileY + "," + width + "," + height + "," + group + "," + withAnnotations + ","
                + flipped + "," + thumbnail + "}";
    }
}
