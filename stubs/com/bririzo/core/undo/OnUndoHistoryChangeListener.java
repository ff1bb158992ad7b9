// Stand-in for the PDF SDK's undo history listener (the SDK is not served): told after each
// change the undo manager records, undoes or redoes.
package com.bririzo.core.undo;

import com.bririzo.core.annotation.CPDFAnnotation;

public interface OnUndoHistoryChangeListener {
    void onUndoHistoryChanged(CPDFUndoManager undoManager, CPDFAnnotationChange.Operation operation,
            CPDFAnnotation.Type annotationType);
}
