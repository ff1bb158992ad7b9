// Stand-in for the PDF SDK's document (the SDK is not served): a PDF file opened, rendered,
// edited and saved with Apache PDFBox. The file is read into memory, so it may be overwritten while
// the document is open.
package com.bririzo.core.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;

import com.bririzo.core.common.CPDFDocumentException;
import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CPDFDocument {
    /** The result of open; callers subtract the ordinal of PDFDocumentErrorSuccess (2). */
    public enum PDFDocumentError {
        PDFDocumentErrorUnknown,
        PDFDocumentErrorUnsupportedUri,
        PDFDocumentErrorSuccess,
        PDFDocumentErrorFile,
        PDFDocumentErrorFormat,
        PDFDocumentErrorPassword
    }

    public enum PDFDocumentSaveType {
        PDFDocumentSaveIncremental,
        PDFDocumentSaveNoIncremental
    }

    /** MICRO: the smallest file, objects packed into compressed object streams. */
    public enum PDFDocumentCompressLevel {
        MICRO
    }

    private final Context context;
    private PDDocument document;
    private File file;
    private Uri uri;
    private boolean changed;
    private final Map<PDPage, CPDFPage> pages = new HashMap<>();
    /** Copies that imported pages were taken from; their objects are written with this document. */
    private final List<PDDocument> sources = new ArrayList<>();

    public CPDFDocument(Context context) {
        this.context = context;
    }

    public static CPDFDocument createDocument(Context context) {
        return new CPDFDocument(context);
    }

    /** Opens a file path or a file:// Uri. */
    public synchronized PDFDocumentError open(Uri uri) {
        close();
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            return PDFDocumentError.PDFDocumentErrorUnsupportedUri;
        }
        File file = new File(String.valueOf(uri.getPath()));
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException | RuntimeException e) {
            return PDFDocumentError.PDFDocumentErrorFile;
        }
        try {
            document = Loader.loadPDF(bytes);
        } catch (InvalidPasswordException e) {
            return PDFDocumentError.PDFDocumentErrorPassword;
        } catch (IOException e) {
            return PDFDocumentError.PDFDocumentErrorFormat;
        } catch (RuntimeException e) {
            return PDFDocumentError.PDFDocumentErrorUnknown;
        }
        this.file = file;
        this.uri = uri;
        changed = false;
        return PDFDocumentError.PDFDocumentErrorSuccess;
    }

    /** The PDFBox document while open, else null. */
    public PDDocument getPDDocument() {
        return document;
    }

    public boolean isValid() {
        return document != null;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return file == null ? null : file.getName();
    }

    public String getAbsolutePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public synchronized int getPageCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The page at index (the same object until releaseAllPages), or null out of range. */
    public synchronized CPDFPage pageAtIndex(int index) {
        if (index < 0 || index >= getPageCount()) return null;
        PDPage page = document.getPage(index);
        CPDFPage result = pages.get(page);
        if (result == null) pages.put(page, result = new CPDFPage(this, page));
        return result;
    }

    public synchronized void releaseAllPages() {
        pages.clear();
    }

    /** The page's size in points, or null out of range. */
    public RectF getPageSize(int index) {
        CPDFPage page = pageAtIndex(index);
        return page == null ? null : page.getSize();
    }

    /**
     * Renders the part (left, top, right, bottom) of a page, in points from its top left, scaled to
     * width x height pixels at the bitmap's top left, over a background colour with the given alpha.
     * Only rotation 0 is used by the app.
     */
    public synchronized boolean renderPageAtIndex(Bitmap bitmap, int pageIndex, int width, int height, int left, int top,
            int right, int bottom, int backgroundColor, int alpha, int rotation, boolean drawAnnotations, boolean drawForms) {
        int w = Math.min(width, bitmap.getWidth()), h = Math.min(height, bitmap.getHeight());
        if (pageIndex < 0 || pageIndex >= getPageCount() || w <= 0 || h <= 0 || right <= left || bottom <= top) return false;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        try {
            // The renderer clears the page to the background colour.
            graphics.setBackground(new Color((alpha << 24) | (backgroundColor & 0xFFFFFF), true));
            graphics.clearRect(0, 0, w, h);
            float scaleX = width / (float) (right - left), scaleY = height / (float) (bottom - top);
            graphics.translate(-left * scaleX, -top * scaleY);
            PDFRenderer renderer = new PDFRenderer(document);
            renderer.setAnnotationsFilter(annotation -> drawAnnotations && (drawForms || !(annotation instanceof PDAnnotationWidget)));
            renderer.renderPageToGraphics(pageIndex, graphics, scaleX, scaleY);
        } catch (IOException e) {
            return false;
        } finally {
            graphics.dispose();
        }
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        return true;
    }

    public synchronized boolean removePages(int[] indexes) {
        int[] sorted = indexes.clone();
        Arrays.sort(sorted);
        if (sorted.length == 0 || sorted[0] < 0 || sorted[sorted.length - 1] >= getPageCount()) return false;
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (i == sorted.length - 1 || sorted[i] != sorted[i + 1]) document.removePage(sorted[i]);
        }
        changed = true;
        return true;
    }

    /** Moves the page at from so that it ends up at index to. */
    public synchronized boolean movePage(int from, int to) {
        int count = getPageCount();
        if (from < 0 || from >= count || to < 0 || to >= count) return false;
        PDPageTree tree = document.getPages();
        PDPage page = tree.get(from);
        tree.remove(from);
        if (to == count - 1) tree.add(page);
        else tree.insertBefore(page, tree.get(to));
        changed = true;
        return true;
    }

    /** Inserts copies of source's pages (source may be this document) before index at. */
    public synchronized boolean importPages(CPDFDocument source, int[] indexes, int at) {
        if (document == null || at < 0 || at > getPageCount()) return false;
        PDDocument copy;
        // The pages are copied through a new file, so they share no object with their source.
        synchronized (source) {
            if (source.document == null) return false;
            try (PDDocument selection = new PDDocument()) {
                for (int index : indexes) {
                    if (index < 0 || index >= source.document.getNumberOfPages()) return false;
                    selection.importPage(source.document.getPage(index));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                selection.save(out);
                copy = Loader.loadPDF(out.toByteArray());
            } catch (IOException e) {
                return false;
            }
        }
        sources.add(copy);
        try {
            PDPageTree tree = document.getPages();
            for (int i = 0; i < copy.getNumberOfPages(); i++) {
                PDPage page = document.importPage(copy.getPage(i));
                if (at + i < tree.getCount() - 1) {
                    tree.remove(page);
                    tree.insertBefore(page, tree.get(at + i));
                }
            }
        } catch (IOException e) {
            return false;
        }
        changed = true;
        return true;
    }

    public synchronized boolean hasChanges() {
        return changed;
    }

    /** Marks the document changed, for edits made on its pages (annotations). */
    public synchronized void setChanged() {
        changed = true;
    }

    /** Saves the changes to the file, appended as an incremental update; false when that fails. */
    public boolean save() throws CPDFDocumentException {
        return save(PDFDocumentSaveType.PDFDocumentSaveIncremental);
    }

    public synchronized boolean save(PDFDocumentSaveType type) throws CPDFDocumentException {
        if (document == null) return false;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (type == PDFDocumentSaveType.PDFDocumentSaveIncremental) document.saveIncremental(out);
            else document.save(out);
        } catch (IOException | RuntimeException e) {
            if (type == PDFDocumentSaveType.PDFDocumentSaveIncremental) return false;
            throw new CPDFDocumentException("cannot write the document", e);
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        } catch (IOException e) {
            throw new CPDFDocumentException("cannot write " + file, e);
        }
        changed = false;
        return true;
    }

    /** Writes a compressed copy of the document to output; the document itself is unchanged. */
    public synchronized boolean saveAsCompressOptimize(String output, PDFDocumentCompressLevel level) throws CPDFDocumentException {
        if (document == null) return false;
        try {
            document.save(new File(output), CompressParameters.DEFAULT_COMPRESSION);
        } catch (IOException e) {
            throw new CPDFDocumentException("cannot write " + output, e);
        }
        return true;
    }

    public synchronized void close() {
        try {
            if (document != null) document.close();
            for (PDDocument source : sources) source.close();
        } catch (IOException ignored) {
        }
        document = null;
        sources.clear();
        pages.clear();
    }
}
