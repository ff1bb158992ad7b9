/*
 * TInkDrawHelper calls it with whether its undo and redo stacks are non-empty.
 */
package com.bririzo.ui.reader;

/**
 * Told whether the ink strokes being drawn can be undone or redone, after each change.
 */
public interface InkUndoRedoCallback {
    void onUndoRedoCallback(boolean canUndo, boolean canRedo);
}
