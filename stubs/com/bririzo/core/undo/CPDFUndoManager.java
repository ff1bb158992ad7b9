// Stand-in for the PDF SDK's undo manager (the SDK is not served): records the annotation changes
// of a document while enabled, undoes and redoes them, and tells its listeners after each step.
package com.bririzo.core.undo;

import com.bririzo.core.annotation.CPDFAnnotation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class CPDFUndoManager {
    private final Deque<CPDFAnnotationChange> undoSteps = new ArrayDeque<>();
    private final Deque<CPDFAnnotationChange> redoSteps = new ArrayDeque<>();
    private final List<OnUndoHistoryChangeListener> listeners = new ArrayList<>();
    private boolean enabled;

    public void enable(boolean enable) {
        enabled = enable;
    }

    public void addOnUndoHistoryChangeListener(OnUndoHistoryChangeListener listener) {
        listeners.add(listener);
    }

    /** Records a change already made; a new change drops the steps that could be redone. */
    public void record(CPDFAnnotationChange.Operation operation, CPDFAnnotation annotation) {
        if (!enabled) return;
        undoSteps.push(new CPDFAnnotationChange(operation, annotation));
        redoSteps.clear();
        notifyListeners(operation, annotation);
    }

    public boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    public boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    public void undo() {
        if (undoSteps.isEmpty()) return;
        CPDFAnnotationChange change = undoSteps.pop();
        change.undo();
        redoSteps.push(change);
        notifyListeners(change.operation, change.annotation);
    }

    public void redo() {
        if (redoSteps.isEmpty()) return;
        CPDFAnnotationChange change = redoSteps.pop();
        change.redo();
        undoSteps.push(change);
        notifyListeners(change.operation, change.annotation);
    }

    private void notifyListeners(CPDFAnnotationChange.Operation operation, CPDFAnnotation annotation) {
        for (OnUndoHistoryChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUndoHistoryChanged(this, operation, annotation.getType());
        }
    }
}
