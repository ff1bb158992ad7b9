// Stand-in for the PDF SDK tools' shape context menu (the SDK is not served): Delete removes the
// tapped annotation (an undoable change).
package com.bririzo.tools.common.contextmenu.impl;

import com.bririzo.core.annotation.CPDFAnnotation;
import com.bririzo.tools.common.contextmenu.CPDFContextMenuHelper;
import com.bririzo.ui.reader.CPDFPageView;

import io.renvenia.fax.R;

public class CShapeContextMenuView implements CPDFContextMenuHelper.ContextMenuView {
    @Override
    public void createItems(CPDFContextMenuHelper helper, CPDFPageView pageView, CPDFAnnotation annotation) {
        helper.addItem(R.string.action_delete, () -> pageView.deleteAnnotation(annotation));
    }
}
