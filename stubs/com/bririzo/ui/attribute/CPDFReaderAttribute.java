// Stand-in for the PDF SDK's reader attributes (the SDK is not served): the reader's settings,
// of which the annotation defaults are used.
package com.bririzo.ui.attribute;

public class CPDFReaderAttribute {
    private final CPDFAnnotAttribute annotAttribute = new CPDFAnnotAttribute();

    public CPDFAnnotAttribute getAnnotAttribute() {
        return annotAttribute;
    }
}
