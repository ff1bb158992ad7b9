// Stand-in for the PDF SDK tools' style dialog (the SDK is not served): for ink, a colour list and
// width and opacity sliders that change the style as they move; for a signature, a pad the user
// signs on, whose Create writes the signature as a PNG file (the style's image path) and closes.
// Its layout is the app's style_dialog, so the translator sees its views as they are inflated.
package com.bririzo.tools.common.views.pdfproperties.pdfstyle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bririzo.tools.common.utils.view.sliderbar.CSliderBar;
import com.bririzo.tools.common.views.pdfproperties.colorlist.ColorListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.renvenia.fax.R;

public class CStyleDialogFragment extends DialogFragment {
    public interface COnStyleDialogDismissListener {
        void onDismiss();
    }

    public interface COnAnnotStyleChangeListener {
        void onChanged(CAnnotStyle style);
    }

    private CAnnotStyle style;
    private CStyleUIParams params;
    private COnStyleDialogDismissListener dismissListener;
    private COnAnnotStyleChangeListener changeListener;

    public static CStyleDialogFragment newInstance(CAnnotStyle style) {
        CStyleDialogFragment fragment = new CStyleDialogFragment();
        fragment.style = style;
        return fragment;
    }

    public void setStyleUiConfig(CStyleUIParams params) {
        this.params = params;
    }

    public void setStyleDialogDismissListener(COnStyleDialogDismissListener listener) {
        dismissListener = listener;
    }

    public void setAnnotStyleChangeListener(COnAnnotStyleChangeListener listener) {
        changeListener = listener;
    }

    public CAnnotStyle getAnnotStyle() {
        return style;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.style_dialog, container, false);
        ((TextView) view.findViewById(R.id.style_title)).setText(params.getTitle());
        boolean ink = style.getType() == CStyleType.ANNOT_INK;
        for (int id : new int[]{R.id.style_colors, R.id.style_width, R.id.style_opacity}) {
            view.findViewById(id).setVisibility(ink ? View.VISIBLE : View.GONE);
        }
        for (int id : new int[]{R.id.style_signature_hint, R.id.style_signature_pad, R.id.style_signature_buttons}) {
            view.findViewById(id).setVisibility(ink ? View.GONE : View.VISIBLE);
        }
        if (ink) {
            ((ColorListView) view.findViewById(R.id.style_colors)).setOnColorSelectListener(color -> {
                style.setColor(color);
                changed();
            });
            CSliderBar width = view.findViewById(R.id.style_width);
            width.setProgress(20, (int) style.getBorderWidth());
            width.setOnProgressChangeListener(progress -> {
                style.setBorderWidth(Math.max(1, progress));
                changed();
            });
            CSliderBar opacity = view.findViewById(R.id.style_opacity);
            opacity.setProgress(255, style.getOpacity());
            opacity.setOnProgressChangeListener(progress -> {
                style.setOpacity(progress);
                changed();
            });
        } else {
            SignaturePad pad = new SignaturePad(getContext());
            ((ViewGroup) view.findViewById(R.id.style_signature_pad)).addView(pad);
            view.findViewById(R.id.style_cancel).setOnClickListener(v -> dismiss());
            view.findViewById(R.id.style_create).setOnClickListener(v -> {
                if (pad.path.isEmpty()) return;
                style.setImagePath(pad.save(new File(requireContext().getCacheDir(), "signature_" + System.currentTimeMillis() + ".png")));
                dismiss();
            });
        }
        return view;
    }

    private void changed() {
        if (changeListener != null) changeListener.onChanged(style);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDismiss();
    }

    /** Draws the strokes of the user's finger; save writes them, cropped, as a PNG file. */
    static class SignaturePad extends View {
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignaturePad(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.BLACK);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) path.moveTo(event.getX(), event.getY());
            else path.lineTo(event.getX(), event.getY());
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        /** Writes the strokes on a clear background and returns the file's path, or null on failure. */
        String save(File file) {
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            float margin = paint.getStrokeWidth();
            Bitmap bitmap = Bitmap.createBitmap((int) (bounds.width() + 2 * margin) + 1, (int) (bounds.height() + 2 * margin) + 1,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(margin - bounds.left, margin - bounds.top);
            canvas.drawPath(path, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                return file.getPath();
            } catch (IOException e) {
                return null;
            } finally {
                bitmap.recycle();
            }
        }
    }
}
