// Stand-in for the PDF SDK's ink attributes (the SDK is not served): colour, opacity and width of
// the ink strokes drawn next; the ink style dialog changes them.
package com.bririzo.ui.attribute;

import android.graphics.Color;

public class CPDFInkAttr {
    private int color = Color.BLUE;
    private int alpha = 255;
    private float borderWidth = 3;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }
}
