// Stand-in for the PDF SDK's square annotation (the SDK is not served): a PDFBox square annotation
// with border and fill, drawn by PDFBox's square appearance handler.
package com.bririzo.core.annotation;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

public class CPDFSquareAnnotation extends CPDFAnnotation {
    CPDFSquareAnnotation(CPDFPage page, PDAnnotationMarkup annotation) {
        super(page, annotation);
    }

    @Override
    public Type getType() {
        return Type.SQUARE;
    }
}
