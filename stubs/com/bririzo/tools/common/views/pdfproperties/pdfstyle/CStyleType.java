// Stand-in for the PDF SDK tools' style types (the SDK is not served): which style the style
// dialog edits.
package com.bririzo.tools.common.views.pdfproperties.pdfstyle;

public enum CStyleType {
    ANNOT_INK, ANNOT_SIGNATURE
}
