// Stand-in for the PDF SDK's free text attributes (the SDK is not served): font, alignment and
// opacity of new text annotations.
package com.bririzo.ui.attribute;

import android.graphics.Color;

import com.bririzo.core.annotation.CPDFFreetextAnnotation;
import com.bririzo.core.annotation.CPDFTextAttribute;

public class CPDFFreetextAttr {
    public CPDFTextAttribute getTextAttribute() {
        return new CPDFTextAttribute("Helv", 14, Color.BLACK);
    }

    public CPDFFreetextAnnotation.Alignment getAlignment() {
        return CPDFFreetextAnnotation.Alignment.LEFT;
    }

    public int getAlpha() {
        return 255;
    }
}
