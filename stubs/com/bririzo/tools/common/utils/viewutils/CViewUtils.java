// Stand-in for the PDF SDK tools' view utilities (the SDK is not served).
package com.bririzo.tools.common.utils.viewutils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CViewUtils {
    /** Hides the soft keyboard of the view's window. */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
