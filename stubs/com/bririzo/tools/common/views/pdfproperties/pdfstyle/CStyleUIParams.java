// Stand-in for the PDF SDK tools' style dialog settings (the SDK is not served): the dialog's
// title for a style type, read from the app's (translatable) strings.
package com.bririzo.tools.common.views.pdfproperties.pdfstyle;

import android.content.Context;

import io.renvenia.fax.R;

public class CStyleUIParams {
    private final CharSequence title;

    public CStyleUIParams(CharSequence title) {
        this.title = title;
    }

    public static CStyleUIParams defaultStyle(Context context, CStyleType type) {
        return new CStyleUIParams(context.getText(type == CStyleType.ANNOT_INK ? R.string.title_draw : R.string.title_new_signature));
    }

    public CharSequence getTitle() {
        return title;
    }
}
