// Stand-in for the PDF SDK's annotation change (the SDK is not served): one step of the undo
// history, an annotation added to or removed from its page, that can be undone and redone.
package com.bririzo.core.undo;

import com.bririzo.core.annotation.CPDFAnnotation;

public class CPDFAnnotationChange {
    public enum Operation {
        ADD, REMOVE
    }

    public final Operation operation;
    public final CPDFAnnotation annotation;

    public CPDFAnnotationChange(Operation operation, CPDFAnnotation annotation) {
        this.operation = operation;
        this.annotation = annotation;
    }

    /** Puts the page back as it was before the change. */
    void undo() {
        if (operation == Operation.ADD) annotation.removeFromPage();
        else annotation.addToPage();
    }

    /** Makes the change again. */
    void redo() {
        if (operation == Operation.ADD) annotation.addToPage();
        else annotation.removeFromPage();
    }
}
