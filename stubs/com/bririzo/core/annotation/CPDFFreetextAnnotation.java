// Stand-in for the PDF SDK's free text annotation (the SDK is not served): a PDFBox free text
// annotation whose default appearance names the font, size and colour, drawn by PDFBox's free
// text appearance handler without a border.
package com.bririzo.core.annotation;

import android.graphics.Color;

import com.bririzo.core.page.CPDFPage;

import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFreeText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

import java.util.Locale;

public class CPDFFreetextAnnotation extends CPDFAnnotation {
    /** The text's alignment; its ordinal is the PDF quadding value. */
    public enum Alignment {
        LEFT
    }

    CPDFFreetextAnnotation(CPDFPage page, PDAnnotationMarkup annotation) {
        super(page, annotation);
        setBorderWidth(0);
    }

    @Override
    public Type getType() {
        return Type.FREETEXT;
    }

    public void setFreetextDa(CPDFTextAttribute attribute) {
        int color = attribute.getColor();
        ((PDAnnotationFreeText) annotation).setDefaultAppearance(String.format(Locale.ROOT, "/%s %.1f Tf %.3f %.3f %.3f rg",
                attribute.getFontName(), attribute.getFontSize(),
                Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f));
    }

    public void setFreetextAlignment(Alignment alignment) {
        ((PDAnnotationFreeText) annotation).setQ(alignment.ordinal());
    }
}
