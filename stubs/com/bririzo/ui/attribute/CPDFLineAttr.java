// Stand-in for the PDF SDK's line attributes (the SDK is not served): the style and endings of
// new lines.
package com.bririzo.ui.attribute;

import com.bririzo.core.annotation.CPDFLineAnnotation.LineType;

public class CPDFLineAttr extends CPDFShapeAttr {
    private final LineType headType, tailType;

    CPDFLineAttr(int borderColor, float borderWidth, LineType headType, LineType tailType) {
        super(borderColor, borderWidth);
        this.headType = headType;
        this.tailType = tailType;
    }

    public LineType getHeadType() {
        return headType;
    }

    public LineType getTailType() {
        return tailType;
    }
}
