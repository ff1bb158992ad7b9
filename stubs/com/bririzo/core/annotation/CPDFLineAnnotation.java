// Stand-in for the PDF SDK's line annotation (the SDK is not served): a PDFBox line annotation
// with its two points and line endings, drawn by PDFBox's line appearance handler.
package com.bririzo.core.annotation;

import android.graphics.PointF;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;

public class CPDFLineAnnotation extends CPDFAnnotation {
    /** The endings of a line, with their PDF names. */
    public enum LineType {
        NONE(PDAnnotationLine.LE_NONE), OPEN_ARROW(PDAnnotationLine.LE_OPEN_ARROW);

        final String pdfName;

        LineType(String pdfName) {
            this.pdfName = pdfName;
        }
    }

    CPDFLineAnnotation(CPDFPage page, PDAnnotationLine annotation) {
        super(page, annotation);
    }

    @Override
    public Type getType() {
        return Type.LINE;
    }

    public void setLineType(LineType head, LineType tail) {
        ((PDAnnotationLine) annotation).setStartPointEndingStyle(head.pdfName);
        ((PDAnnotationLine) annotation).setEndPointEndingStyle(tail.pdfName);
    }

    public void setLinePoints(PointF start, PointF end) {
        ((PDAnnotationLine) annotation).setLine(new float[]{start.x, start.y, end.x, end.y});
    }
}
