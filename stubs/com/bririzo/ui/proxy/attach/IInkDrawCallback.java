// Stand-in for the PDF SDK's ink drawing interface (the SDK is not served): what the ink
// drawing of the reader offers while the user draws.
package com.bririzo.ui.proxy.attach;

public interface IInkDrawCallback {
    /** Touches draw strokes, or erase the strokes they cross. */
    enum Mode {
        DRAW, ERASE
    }

    void setMode(Mode mode);

    void onUndo();

    void onRedo();

    /** Writes the strokes as ink annotations and starts afresh. */
    void onSave();

    /** Drops the strokes. */
    void onClean();
}
