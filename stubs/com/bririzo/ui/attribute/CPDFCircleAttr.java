// Stand-in for the PDF SDK's circle attributes (the SDK is not served): the style of new circles.
package com.bririzo.ui.attribute;

public class CPDFCircleAttr extends CPDFShapeAttr {
    CPDFCircleAttr(int borderColor, float borderWidth) {
        super(borderColor, borderWidth);
    }
}
