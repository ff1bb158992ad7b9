// Stand-in for the PDF SDK's text attribute (the SDK is not served): the font, size and colour
// of a free text annotation's text.
package com.bririzo.core.annotation;

public class CPDFTextAttribute {
    private final String fontName;
    private final float fontSize;
    private final int color;

    public CPDFTextAttribute(String fontName, float fontSize, int color) {
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.color = color;
    }

    public String getFontName() {
        return fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getColor() {
        return color;
    }
}
