// Stand-in for the PDF SDK tools' colour list (the SDK is not served): a title (from
// android:title, settable) over a row of colour swatches; a tap picks that colour.
package com.bririzo.tools.common.views.pdfproperties.colorlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorListView extends LinearLayout {
    public interface OnColorSelectListener {
        void onColorSelected(int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50, Color.BLUE, 0xFF9C27B0};
    private final TextView title;
    private OnColorSelectListener listener;

    public ColorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        title.setText(array.getText(0));
        array.recycle();
        addView(title);
        LinearLayout swatches = new LinearLayout(context);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                if (listener != null) listener.onColorSelected(color);
            });
            LayoutParams params = new LayoutParams(size, size);
            params.setMarginEnd(size / 4);
            swatches.addView(swatch, params);
        }
        addView(swatches);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }
}
