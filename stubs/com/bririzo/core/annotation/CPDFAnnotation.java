// Stand-in for the PDF SDK's annotation (the SDK is not served): a PDFBox markup annotation on a
// page. Rects are in page space (points, origin at the bottom left, top above bottom); updateAp
// builds the appearance stream from the properties set, through PDFBox's appearance handlers.
package com.bririzo.core.annotation;

import android.graphics.Color;
import android.graphics.RectF;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationCircle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

/**
 * Wraps a PDFBox markup annotation on a page. create picks the PDFBox class for a Type and adds it
 * to the page, and of maps a PDFBox annotation back to the matching subclass. The setters write
 * straight into the annotation's dictionary, and updateAp rebuilds the appearance through PDFBox
 * and marks the document changed. Border and fill share one constant opacity here, and
 * setBorderStyle ignores its argument and always sets a solid border.
 */
public class CPDFAnnotation {
    public enum Type {
        UNKNOWN, FREETEXT, LINE, SQUARE, CIRCLE, INK, STAMP
    }

    protected final CPDFPage page;
    protected final PDAnnotationMarkup annotation;
    /** The fill's opacity: 0 leaves the shape unfilled (PDF keeps one opacity for stroke and fill). */
    protected int fillAlpha;

    protected CPDFAnnotation(CPDFPage page, PDAnnotationMarkup annotation) {
        this.page = page;
        this.annotation = annotation;
    }

    /** A new annotation of a kind on the page, or null for a kind that cannot be made. */
    public static CPDFAnnotation create(CPDFPage page, Type type) {
        PDAnnotationMarkup markup;
        switch (type) {
            case FREETEXT: markup = new PDAnnotationFreeText(); break;
            case LINE: markup = new PDAnnotationLine(); break;
            case SQUARE: markup = new PDAnnotationSquare(); break;
            case CIRCLE: markup = new PDAnnotationCircle(); break;
            case INK: markup = new PDAnnotationInk(); break;
            case STAMP: markup = new PDAnnotationRubberStamp(); break;
            default: return null;
        }
        CPDFAnnotation annotation = of(page, markup);
        annotation.addToPage();
        return annotation;
    }

    /** Wraps a PDFBox annotation of the page in the class of its kind, or null if it is no markup. */
    public static CPDFAnnotation of(CPDFPage page, PDAnnotation annotation) {
        if (annotation instanceof PDAnnotationFreeText) return new CPDFFreetextAnnotation(page, (PDAnnotationMarkup) annotation);
        if (annotation instanceof PDAnnotationLine) return new CPDFLineAnnotation(page, (PDAnnotationLine) annotation);
        if (annotation instanceof PDAnnotationSquare) return new CPDFSquareAnnotation(page, (PDAnnotationMarkup) annotation);
        if (annotation instanceof PDAnnotationCircle) return new CPDFCircleAnnotation(page, (PDAnnotationMarkup) annotation);
        if (annotation instanceof PDAnnotationInk) return new CPDFInkAnnotation(page, (PDAnnotationInk) annotation);
        if (annotation instanceof PDAnnotationRubberStamp) return new CPDFStampAnnotation(page, (PDAnnotationMarkup) annotation);
        if (annotation instanceof PDAnnotationMarkup) return new CPDFAnnotation(page, (PDAnnotationMarkup) annotation);
        return null;
    }

    public Type getType() {
        return Type.UNKNOWN;
    }

    public CPDFPage getPage() {
        return page;
    }

    /** True while the annotation is on a page of an open document. */
    public boolean isValid() {
        return page.isValid() && annotations().contains(annotation);
    }

    public void addToPage() {
        List<PDAnnotation> list = annotations();
        if (list.contains(annotation)) return;
        list.add(annotation);
        annotation.setPage(page.getPDPage());
        page.getPDPage().setAnnotations(list);
        page.getDocument().setChanged();
    }

    public void removeFromPage() {
        List<PDAnnotation> list = annotations();
        if (!list.remove(annotation)) return;
        page.getPDPage().setAnnotations(list);
        page.getDocument().setChanged();
    }

    private List<PDAnnotation> annotations() {
        try {
            return page.getPDPage().getAnnotations();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setRect(RectF rect) {
        annotation.setRectangle(new PDRectangle(Math.min(rect.left, rect.right), Math.min(rect.top, rect.bottom),
                Math.abs(rect.width()), Math.abs(rect.height())));
    }

    /** The rect in page space, top above bottom. */
    public RectF getRect() {
        PDRectangle r = annotation.getRectangle();
        return new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
    }

    public void setContent(String content) {
        annotation.setContents(content);
    }

    public String getContent() {
        return annotation.getContents();
    }

    public void setAlpha(int alpha) {
        annotation.setConstantOpacity(alpha / 255f);
    }

    public void setBorderAlpha(int alpha) {
        setAlpha(alpha);
    }

    public void setBorderColor(int color) {
        annotation.setColor(toPDColor(color));
    }

    public void setBorderWidth(float width) {
        borderStyle().setWidth(width);
    }

    public void setBorderStyle(CPDFBorderStyle style) {
        borderStyle().setStyle(PDBorderStyleDictionary.STYLE_SOLID);
    }

    public void setFillColor(int color) {
        annotation.getCOSObject().setItem(COSName.IC, toPDColor(color).toCOSArray());
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    private PDBorderStyleDictionary borderStyle() {
        PDBorderStyleDictionary border = annotation.getBorderStyle();
        if (border == null) annotation.setBorderStyle(border = new PDBorderStyleDictionary());
        return border;
    }

    /** Builds the appearance stream from the annotation's properties. */
    public void updateAp() {
        if (fillAlpha == 0) annotation.getCOSObject().removeItem(COSName.IC);
        annotation.constructAppearances(pdDocument());
        page.getDocument().setChanged();
    }

    protected PDDocument pdDocument() {
        return page.getDocument().getPDDocument();
    }

    static PDColor toPDColor(int color) {
        return new PDColor(new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f},
                PDDeviceRGB.INSTANCE);
    }
}
