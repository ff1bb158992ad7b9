// Stand-in for the PDF SDK tools' own listbox widget implementation (the SDK is not served):
// registered by class in the reader's CPDFAnnotImplRegistry.
package com.bririzo.tools.forms.pdfproperties.pdflistbox;

import com.bririzo.ui.proxy.form.CPDFListboxWidgetImpl;

public abstract class CustomListBoxWidgetImpl extends CPDFListboxWidgetImpl {
}
