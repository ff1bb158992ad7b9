// Stand-in for the PDF SDK's border style (the SDK is not served): the style an annotation's
// border is drawn in; the reader's defaults draw it solid.
package com.bririzo.core.annotation;

public class CPDFBorderStyle {
}
