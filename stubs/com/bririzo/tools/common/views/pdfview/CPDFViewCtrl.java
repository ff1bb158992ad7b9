// Stand-in for the PDF SDK tools' PDF view (the SDK is not served): a frame holding the reader
// view, a page slider at the bottom and a page indicator at the top. It sets the reader's view
// mode and the kind of annotation that touches add (telling its focused-type listeners), and
// hands the reader its document through the private setPDFDocument that callers reach by
// reflection.
package com.bririzo.tools.common.views.pdfview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.document.CPDFDocument;
import com.bririzo.tools.common.contextmenu.CPDFContextMenuHelper;
import com.bririzo.ui.reader.CPDFReaderView;
import com.bririzo.ui.reader.OnFocusedTypeChangedListener;

import java.util.ArrayList;
import java.util.List;

public class CPDFViewCtrl extends FrameLayout {
    public interface COnOpenPdfFinishCallback {
        void onOpenPdfFinish();
    }

    private final CPDFReaderView readerView;
    private final SeekBar sliderBar;
    private final TextView pageIndicator;
    private final List<OnFocusedTypeChangedListener> focusedTypeListeners = new ArrayList<>();

    public CPDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        readerView = new CPDFReaderView(context);
        addView(readerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sliderBar = new SeekBar(context);
        addView(sliderBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pageIndicator = new TextView(context);
        addView(pageIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        sliderBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) readerView.setDisplayPageIndex(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        readerView.setContextMenuShowListener(new CPDFContextMenuHelper.Builder().create(this));
        readerView.setReaderViewCallback(new CPDFIReaderViewCallback() {
            @Override
            public void onMoveToChild(int pageIndex) {
                showPage(pageIndex);
            }
        });
    }

    private void showPage(int pageIndex) {
        sliderBar.setMax(Math.max(0, readerView.getPageCount() - 1));
        sliderBar.setProgress(pageIndex);
        pageIndicator.setText((pageIndex + 1) + " / " + readerView.getPageCount());
    }

    public CPDFReaderView getCPdfReaderView() {
        return readerView;
    }

    public void enableSliderBar(boolean enable) {
        sliderBar.setVisibility(enable ? VISIBLE : GONE);
    }

    public void enablePageIndicator(boolean enable) {
        pageIndicator.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Tints the slider to stand out from the background colour: light on dark, dark on light. */
    public void updateSliderBarTheme() {
        int background = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : Color.WHITE;
        boolean dark = Color.luminance(background) < 0.5f;
        ColorStateList tint = ColorStateList.valueOf(dark ? Color.LTGRAY : Color.DKGRAY);
        sliderBar.setThumbTintList(tint);
        sliderBar.setProgressTintList(tint);
        pageIndicator.setTextColor(tint);
    }

    public void addReaderViewCallback(CPDFIReaderViewCallback callback) {
        readerView.setReaderViewCallback(callback);
    }

    public void addOnPDFFocusedTypeChangeListener(OnFocusedTypeChangedListener listener) {
        focusedTypeListeners.add(listener);
    }

    public void setViewMode(CPDFReaderView.ViewMode mode) {
        readerView.setViewMode(mode);
    }

    /** Touches add annotations of this kind (ink strokes are drawn). */
    public void changeAnnotationType(CPDFAnnotation.Type type) {
        readerView.setTouchMode(CPDFReaderView.TouchMode.ADD_ANNOT);
        setFocusedType(type);
    }

    /** Touches browse again. */
    public void resetAnnotationType() {
        readerView.setTouchMode(CPDFReaderView.TouchMode.BROWSE);
        setFocusedType(CPDFAnnotation.Type.UNKNOWN);
    }

    private void setFocusedType(CPDFAnnotation.Type type) {
        readerView.setCurrentFocusedType(type);
        for (OnFocusedTypeChangedListener listener : new ArrayList<>(focusedTypeListeners)) {
            listener.onTypeChanged(type);
        }
    }

    /** Ends the editing of an annotation: its context menu closes. */
    public void exitEditMode() {
        if (readerView.getContextMenuShowListener() != null) readerView.getContextMenuShowListener().dismissContextMenu();
    }

    /** Shows an opened document (nothing for one that failed to open) and reports the end. */
    private void setPDFDocument(CPDFDocument document, Object uri, CPDFDocument.PDFDocumentError error,
            COnOpenPdfFinishCallback callback) {
        if (error == CPDFDocument.PDFDocumentError.PDFDocumentErrorSuccess) {
            readerView.setPDFDocument(document);
            showPage(0);
        }
        if (callback != null) callback.onOpenPdfFinish();
    }
}
