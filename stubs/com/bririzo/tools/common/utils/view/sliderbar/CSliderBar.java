// Stand-in for the PDF SDK tools' slider bar (the SDK is not served): a titled slider whose title
// comes from android:title and can be set (translated) later.
package com.bririzo.tools.common.utils.view.sliderbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class CSliderBar extends LinearLayout {
    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

    private final TextView title;
    private final SeekBar seekBar;

    public CSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        title.setText(array.getText(0));
        array.recycle();
        seekBar = new SeekBar(context);
        addView(title);
        addView(seekBar);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    /** Sets the range and the position without telling the listener. */
    public void setProgress(int max, int progress) {
        seekBar.setMax(max);
        seekBar.setProgress(progress);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                listener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
