// Stand-in for the PDF SDK tools' copy context menu (the SDK is not served): for a tapped
// annotation of no other menu, Copy puts its text on the clipboard.
package com.bririzo.tools.viewer.contextmenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.tools.common.contextmenu.CPDFContextMenuHelper;
import com.bririzo.ui.reader.CPDFPageView;

import io.renvenia.fax.R;

public class CopyContextMenuView implements CPDFContextMenuHelper.ContextMenuView {
    @Override
    public void createItems(CPDFContextMenuHelper helper, CPDFPageView pageView, CPDFAnnotation annotation) {
        if (annotation.getContent() == null) return;
        helper.addItem(R.string.action_copy, () -> {
            ClipboardManager clipboard = (ClipboardManager) pageView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, annotation.getContent()));
        });
    }
}
