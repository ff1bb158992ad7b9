// Stand-in for the PDF SDK's square attributes (the SDK is not served): the style of new squares.
package com.bririzo.ui.attribute;

public class CPDFSquareAttr extends CPDFShapeAttr {
    CPDFSquareAttr(int borderColor, float borderWidth) {
        super(borderColor, borderWidth);
    }
}
