/*
 * Renders one document page, or a tile of it, into a bitmap through Glide, acting as its own Glide
 * target. Callers set the page, tile, zoom, rotation, quality and size fields, then call load,
 * which drops any earlier request, checks the document and page, and queues a request whose model
 * and signature are a PageTileRequest built from those fields. Glide reads the width and height
 * fields through getSize and then delivers the bitmap to applyBitmap, which keeps it, makes a
 * private mutable copy and tells the load listener. The destroyed flag, set and cleared by Glide's
 * lifecycle callbacks, stops new loads and discards late results.
 */
package com.bririzo.ui.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.core.page.CPDFPage;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PageTileRequest;

public class PageRenderTarget implements Target {

    public int width;
    public int height;
    /**
     * Bitmap handed over by Glide; this class never recycles it, it only drops the reference.
     */
    public Bitmap resultBitmap;
    /**
     * Copy of the last delivered bitmap that this target owns; getBitmap falls back to it once
     * resultBitmap has been recycled, and release or the next delivery recycles it.
     */
    public Bitmap copiedBitmap;
    public AtomicBoolean destroyed = new AtomicBoolean();
    public Request request;
    public int pageIndex;
    public int offsetX;
    public int tileY;
    public boolean thumbnail;
    public int quality;

    public int zoomLevel;
    public int rotation;
    public int tileX;
    /**
     * -1 until set; passed into the request key as is.
     */
    public int group = -1;

    public CPDFDocument document;

    public boolean withAnnotations;
    public boolean flipped;

    public Context context;
    public PageTileRequest renderKey;
    /**
     * Listens to when a document page finishes loading
     */
    public LoadCompleteListener loadListener;
    public String tag;

    /**
     * Targets start as thumbnails, so loads skip the memory cache, skip the disk cache and run at
     * low priority until thumbnail is set to false.
     */
    public PageRenderTarget(Context context, boolean withAnnotations, boolean isGlideLoader, String tag) {
        this.context = context;
        this.withAnnotations = withAnnotations;
        this.thumbnail = true;
        this.tag = tag;
    }

    public int getQuality() {
        return quality;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getTileY() {
        return tileY;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * The Glide call sits in its own try so that an IllegalArgumentException from it still lets
     * the bitmap cleanup below run.
     */
    public void release() {
        try {
            Glide.with(context).clear(this);
        } catch (IllegalArgumentException e) {
            //There was an error clearing.  We may have holding on to a Context
            //that has been destroyed.
        }

        resultBitmap = null;
        if (copiedBitmap != null && !copiedBitmap.isRecycled()) {
            copiedBitmap.recycle();
            copiedBitmap = null;
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        //我们使用完全自定义的尺寸
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // The size always comes from the width and height fields, so they must be set before
        // load.
        cb.onSizeReady(width, height);
    }

    public void setTileX(int tileX) {
        this.tileX = tileX;
    }

    public void load() {

        RequestManager requestManager = null;
        try {
            requestManager = Glide.with(context);
        } catch (IllegalArgumentException e) {
            //There was an error loading.  We may be still holding onto a Context
            //that has been destroyed.
        }
        if (requestManager == null) {
            return;
        }

        // Cancels whatever request this target still holds before deciding whether to queue a new
        // one, so even a load that returns early leaves no older request running.
        requestManager.clear(this);

        //已销毁的就不再加载了
        if (destroyed.get()) {
            return;
        }
        try {
            // Each early return leaves the target with no request and with its last bitmaps
            // untouched.
            if(document == null || !document.isValid()){
                return;
            }

            CPDFPage page = document.pageAtIndex(pageIndex);
            if(page == null || !page.isValid()){
                return;
            }

            // Built fresh on every load from all the fields that shape the output; the same object
            // serves as the request's model and as its cache signature.
            renderKey = new PageTileRequest(document.getFileName(), document.getUri(), document.getAbsolutePath(), page,
                    pageIndex, zoomLevel, rotation, quality, tileX, tileY, width, height, group, withAnnotations, flipped, thumbnail);

            // Thumbnails skip the memory cache, are never written to disk and run at low priority;
            // full renders may come from memory, keep their decoded result on disk and run at high
            // priority.
            requestManager.asBitmap()
                    .skipMemoryCache(thumbnail)
                    .diskCacheStrategy(thumbnail ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)
                    .priority(thumbnail ? Priority.LOW : Priority.HIGH)
                    .signature(renderKey)
                    .load(renderKey).into(this);
        } catch (Exception e) {
        }
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void clearLoadListener() {
        loadListener = null;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public int getWidth() {
        return width;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public void onDestroy() {
        destroyed.set(true);
    }

    /**
     * Only thumbnails drop their bitmap when Glide clears the request; a full render keeps its
     * reference, and getBitmap falls back to the owned copy if that bitmap has been recycled.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (thumbnail) {
            resultBitmap = null;
        }
    }


    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        resultBitmap = null;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast holds because the request is built with asBitmap.
        applyBitmap((Bitmap) resource, transition);
    }

    @Override
    public void onStart() {
        // Lets load and applyBitmap work again after an onDestroy.
        destroyed.set(false);
    }

    public void setTileY(int tileY) {
        this.tileY = tileY;
    }

    public int getTileX() {
        return tileX;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return The bitmap that was rendered by this target (or NULL if no bitmap has loaded).
     */
    public Bitmap getBitmap() {
        // Prefers the Glide bitmap while it is still usable, otherwise the owned copy, which is
        // null before any delivery and after release.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            return resultBitmap;
        } else {
            return copiedBitmap;
        }
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void applyBitmap(Bitmap bitmap, Transition transition) {
        // Results arriving after onDestroy are dropped without notifying the listener.
        if (destroyed.get()) {
            return;
        }
        // Stored even when null; the listener below is notified either way.
        resultBitmap = bitmap;

        if (bitmap != null && !bitmap.isRecycled()) {
            // The previous copy is recycled before it is replaced, so at most one owned copy
            // exists at a time.
            if (copiedBitmap != null && !copiedBitmap.isRecycled()) {
                copiedBitmap.recycle();
                copiedBitmap = null;
            }
            copiedBitmap = bitmap.copy(bitmap.getConfig(), true);
            resultBitmap.prepareToDraw();
        }

        if (loadListener != null) {
            loadListener.onLoadComplete(thumbnail, tag);
        }
    }

    public void setDocument(CPDFDocument document) {
        this.document = document;
    }

    public void setLoadListener(LoadCompleteListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Unlike release, keeps the owned copy and drops the Glide bitmap only when clearBitmap is
     * true, so getBitmap can still return the copy afterwards.
     */
    public void reset(boolean clearBitmap) {
        try {
            Glide.with(context).clear(this);
        } catch (IllegalArgumentException e) {
            //There was an error clearing.  We may have holding on to a Context
            //that has been destroyed.
        }

        if (clearBitmap) {
            resultBitmap = null;
        }
    }

    public interface LoadCompleteListener {
        void onLoadComplete(boolean thumbnail, String tag);
    }
}
