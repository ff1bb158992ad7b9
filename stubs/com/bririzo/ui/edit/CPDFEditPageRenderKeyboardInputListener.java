// Stand-in for the PDF SDK's text-editing keyboard listener (not served by any registry): the
// reader hands it the typed, composed and deleted text and the editing keys.
package com.bririzo.ui.edit;

public interface CPDFEditPageRenderKeyboardInputListener {
    void onTextInput(CharSequence text, CharSequence oldText);

    void onComposingText(CharSequence text);

    void onDelete();

    void onSection();

    void onUp();

    void onDown();

    void onLeft();

    void onRight();
}
