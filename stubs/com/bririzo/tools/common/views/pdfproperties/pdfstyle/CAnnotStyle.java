// Stand-in for the PDF SDK tools' annotation style (the SDK is not served): the values the style
// dialog edits: colour, opacity and width for ink; for a signature, the image file it made.
package com.bririzo.tools.common.views.pdfproperties.pdfstyle;

public class CAnnotStyle {
    private final CStyleType type;
    private int color;
    private int opacity = 255;
    private float borderWidth;
    private String imagePath;

    public CAnnotStyle(CStyleType type) {
        this.type = type;
    }

    public CStyleType getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** 0 (clear) to 255 (opaque). */
    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    /** The signature image file, or null while none was made. */
    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
