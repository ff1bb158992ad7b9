/*
 * One callback that receives the newly chosen type, for example INK, which sends touches to the
 * ink helper.
 */
package com.bririzo.ui.reader;

import com.bririzo.core.annotation.CPDFAnnotation;

/**
 * Told when the kind of annotation that touches add changes (UNKNOWN while touches browse).
 */
public interface OnFocusedTypeChangedListener {
    void onTypeChanged(CPDFAnnotation.Type type);
}
