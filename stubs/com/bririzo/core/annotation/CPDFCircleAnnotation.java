// Stand-in for the PDF SDK's circle annotation (the SDK is not served): a PDFBox circle annotation
// with border and fill, drawn by PDFBox's circle appearance handler.
package com.bririzo.core.annotation;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

public class CPDFCircleAnnotation extends CPDFAnnotation {
    CPDFCircleAnnotation(CPDFPage page, PDAnnotationMarkup annotation) {
        super(page, annotation);
    }

    @Override
    public Type getType() {
        return Type.CIRCLE;
    }
}
