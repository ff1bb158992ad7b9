// Stand-in for the PDF SDK tools' ink context menu (the SDK is not served): for the ink being
// drawn, OK keeps the strokes as an annotation and leaves drawing, Delete drops the strokes; for
// a tapped ink annotation, Delete removes it (an undoable change).
package com.bririzo.tools.common.contextmenu.impl;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.tools.common.contextmenu.CPDFContextMenuHelper;
import com.bririzo.ui.reader.CPDFPageView;
import com.bririzo.ui.reader.CPDFReaderView;

import io.renvenia.fax.R;

public class CInkContextMenuView implements CPDFContextMenuHelper.ContextMenuView {
    @Override
    public void createItems(CPDFContextMenuHelper helper, CPDFPageView pageView, CPDFAnnotation annotation) {
        if (annotation != null) {
            helper.addItem(R.string.action_delete_second, () -> pageView.deleteAnnotation(annotation));
            return;
        }
        CPDFReaderView.TInkDrawHelper ink = helper.getViewCtrl().getCPdfReaderView().getInkDrawHelper();
        helper.addItem(R.string.button_ok, () -> {
            ink.onSave();
            helper.getViewCtrl().resetAnnotationType();
        });
        helper.addItem(R.string.action_delete_second, ink::onClean);
    }
}
