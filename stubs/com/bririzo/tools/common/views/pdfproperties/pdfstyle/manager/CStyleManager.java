// Stand-in for the PDF SDK tools' style manager (the SDK is not served): gives the style dialog
// the reader's current style and applies what the dialog changes: ink colour, opacity and width
// go to the reader's ink attributes, which the strokes drawn next take.
package com.bririzo.tools.common.views.pdfproperties.pdfstyle.manager;

import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CAnnotStyle;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleDialogFragment;
import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleType;
import com.bririzo.tools.common.views.pdfview.CPDFViewCtrl;
import com.bririzo.ui.attribute.CPDFInkAttr;

public class CStyleManager {
    private final CPDFViewCtrl viewCtrl;

    public CStyleManager(CPDFViewCtrl viewCtrl) {
        this.viewCtrl = viewCtrl;
    }

    public CAnnotStyle getStyle(CStyleType type) {
        CAnnotStyle style = new CAnnotStyle(type);
        if (type == CStyleType.ANNOT_INK) {
            CPDFInkAttr ink = inkAttr();
            style.setColor(ink.getColor());
            style.setOpacity(ink.getAlpha());
            style.setBorderWidth(ink.getBorderWidth());
        }
        return style;
    }

    public void setAnnotStyleFragmentListener(CStyleDialogFragment fragment) {
        fragment.setAnnotStyleChangeListener(style -> {
            if (style.getType() != CStyleType.ANNOT_INK) return;
            CPDFInkAttr ink = inkAttr();
            ink.setColor(style.getColor());
            ink.setAlpha(style.getOpacity());
            ink.setBorderWidth(style.getBorderWidth());
        });
    }

    private CPDFInkAttr inkAttr() {
        return viewCtrl.getCPdfReaderView().getReaderAttribute().getAnnotAttribute().getInkAttr();
    }
}
