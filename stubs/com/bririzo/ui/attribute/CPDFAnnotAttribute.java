// Stand-in for the PDF SDK's annotation attributes (the SDK is not served): the style that new
// annotations of each kind get.
package com.bririzo.ui.attribute;

import android.graphics.Color;

import com.bririzo.core.annotation.CPDFLineAnnotation;

public class CPDFAnnotAttribute {
    private final CPDFLineAttr lineAttr = new CPDFLineAttr(Color.RED, 2, CPDFLineAnnotation.LineType.NONE,
            CPDFLineAnnotation.LineType.OPEN_ARROW);
    private final CPDFSquareAttr squareAttr = new CPDFSquareAttr(Color.RED, 2);
    private final CPDFCircleAttr circleAttr = new CPDFCircleAttr(Color.RED, 2);
    private final CPDFFreetextAttr freetextAttr = new CPDFFreetextAttr();
    private final CPDFInkAttr inkAttr = new CPDFInkAttr();

    public CPDFLineAttr getLineAttr() {
        return lineAttr;
    }

    public CPDFSquareAttr getSquareAttr() {
        return squareAttr;
    }

    public CPDFCircleAttr getCircleAttr() {
        return circleAttr;
    }

    public CPDFFreetextAttr getFreetextAttr() {
        return freetextAttr;
    }

    public CPDFInkAttr getInkAttr() {
        return inkAttr;
    }
}
