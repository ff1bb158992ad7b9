// Stand-in for the PDF SDK's text utilities (the SDK is not served): measures the area a text
// takes at a font size, in page points.
package com.bririzo.ui.utils;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public class CPDFTextUtils {
    /** The text's box from the origin: its advance across and one line's height down. */
    public static RectF measureTextArea(View pageView, String fontName, float fontSize, PointF origin, String text) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        paint.setTextSize(fontSize);
        return new RectF(origin.x, origin.y, origin.x + paint.measureText(text), origin.y + paint.getFontSpacing());
    }
}
