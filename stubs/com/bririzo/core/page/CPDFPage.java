// Stand-in for the PDF SDK's page (the SDK is not served): one page of a CPDFDocument, backed by
// Apache PDFBox's PDPage. Sizes are in points, with the page's rotation applied.
package com.bririzo.core.page;

import android.graphics.RectF;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.document.CPDFDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CPDFPage {
    private final CPDFDocument document;
    private final PDPage page;

    public CPDFPage(CPDFDocument document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    /** The PDFBox page, for callers that change its content (annotations). */
    public PDPage getPDPage() {
        return page;
    }

    public CPDFDocument getDocument() {
        return document;
    }

    /** The page's index in its document, or -1 once it was removed or the document closed. */
    public int getPageNum() {
        PDDocument pdf = document.getPDDocument();
        return pdf == null ? -1 : pdf.getPages().indexOf(page);
    }

    public boolean isValid() {
        return getPageNum() >= 0;
    }

    /** The visible (crop box) size at origin 0,0; width and height swap on a quarter turn. */
    public RectF getSize() {
        PDRectangle crop = page.getCropBox();
        if (page.getRotation() % 180 != 0) return new RectF(0, 0, crop.getHeight(), crop.getWidth());
        return new RectF(0, 0, crop.getWidth(), crop.getHeight());
    }

    /** The crop box in the media box, measured from its top left corner downwards. */
    public RectF getCropBounds() {
        PDRectangle crop = page.getCropBox(), media = page.getMediaBox();
        return new RectF(crop.getLowerLeftX() - media.getLowerLeftX(), media.getUpperRightY() - crop.getUpperRightY(),
                crop.getUpperRightX() - media.getLowerLeftX(), media.getUpperRightY() - crop.getLowerLeftY());
    }

    /** The page's text layer, or null for a page without content. */
    public CPDFTextPage getTextPage() {
        return isValid() && page.hasContents() ? new CPDFTextPage(this) : null;
    }

    /** A new annotation of a kind on this page, or null for a kind that cannot be made. */
    public CPDFAnnotation addAnnot(CPDFAnnotation.Type type) {
        return CPDFAnnotation.create(this, type);
    }

    /** The page's markup annotations. */
    public List<CPDFAnnotation> getAnnotations() {
        List<CPDFAnnotation> result = new ArrayList<>();
        try {
            for (PDAnnotation annotation : page.getAnnotations()) {
                CPDFAnnotation wrapped = CPDFAnnotation.of(this, annotation);
                if (wrapped != null) result.add(wrapped);
            }
        } catch (IOException ignored) {
        }
        return result;
    }
}
