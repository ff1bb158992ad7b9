// Stand-in for the PDF SDK tools' own signature widget implementation (the SDK is not served):
// registered by class in the reader's CPDFAnnotImplRegistry.
package com.bririzo.tools.forms.pdfproperties.pdfsign;

import com.bririzo.ui.proxy.form.CPDFSignatureWidgetImpl;

public abstract class CustomSignatureWidgetImpl extends CPDFSignatureWidgetImpl {
}
