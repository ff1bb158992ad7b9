// Stand-in for the PDF SDK tools' annotation types (the SDK is not served): the tools' kinds of
// annotation and the style each one is edited with.
package com.bririzo.tools.common.views.pdfproperties;

import com.bririzo.tools.common.views.pdfproperties.pdfstyle.CStyleType;

public enum CAnnotationType {
    INK(CStyleType.ANNOT_INK), SIGNATURE(CStyleType.ANNOT_SIGNATURE);

    private final CStyleType styleType;

    CAnnotationType(CStyleType styleType) {
        this.styleType = styleType;
    }

    public CStyleType getStyleType() {
        return styleType;
    }
}
