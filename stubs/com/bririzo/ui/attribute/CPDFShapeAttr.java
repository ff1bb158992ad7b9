// Stand-in for the PDF SDK's shape attributes (the SDK is not served): border and fill of new
// lines, rectangles and ellipses. A fill alpha of 0 leaves them unfilled.
package com.bririzo.ui.attribute;

import com.bririzo.core.annotation.CPDFBorderStyle;

public abstract class CPDFShapeAttr {
    private final int borderColor;
    private final float borderWidth;

    CPDFShapeAttr(int borderColor, float borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderAlpha() {
        return 255;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public CPDFBorderStyle getBorderStyle() {
        return new CPDFBorderStyle();
    }

    public int getFillColor() {
        return borderColor;
    }

    public int getFillAlpha() {
        return 0;
    }
}
