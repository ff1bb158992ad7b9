// Stand-in for the PDF SDK's keyboard listener interface (not served by any registry): what the
// reader's input connection reports typed, composed and deleted text and editing keys to.
package com.bririzo.core.edit;

public interface KeyboardInputListener {
    void onKeyboardTextInput(CharSequence text, CharSequence oldText);

    void onKeyboardComposingText(CharSequence text);

    void onKeyboardDelete();

    void onKeyboardSection();

    void onKeyboardUp();

    void onKeyboardDown();

    void onKeyboardLeft();

    void onKeyboardRight();
}
