/*
 * A page of CPDFReaderView that passes annotation additions and removals up to its reader, which
 * records each one in the undo manager and redraws that page's appearance. It also lays itself out
 * and redraws again when told the keyboard changed.
 */
package com.bririzo.ui.reader;

import android.content.Context;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.core.undo.CPDFAnnotationChange;

/**
 * The page view of CPDFReaderView.
 */
public class CPDFPageView extends PageView {

    public CPDFPageView(Context context) {
        super(context);
    }

    /**
     * The soft keyboard showed or hid while text on this page is edited: lay out and draw again.
     */
    public void onKeyboardLayoutChanged() {
        requestLayout();
        invalidate();
    }

    /** An annotation just made on this page: recorded as an undoable change and drawn. */
    public void addAnnotation(CPDFAnnotation annotation, boolean focus) {
        ((CPDFReaderView) parentView).onAnnotationChanged(CPDFAnnotationChange.Operation.ADD, annotation);
    }

    /** Removes an annotation from this page as an undoable change. */
    public void deleteAnnotation(CPDFAnnotation annotation) {
        // The annotation is taken off the page before the change is recorded. parentView must be a
        // CPDFReaderView here, or the cast throws ClassCastException.
        annotation.removeFromPage();
        ((CPDFReaderView) parentView).onAnnotationChanged(CPDFAnnotationChange.Operation.REMOVE, annotation);
    }
}
