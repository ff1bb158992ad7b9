// Stand-in for the PDF SDK tools' own combobox widget implementation (the SDK is not served):
// registered by class in the reader's CPDFAnnotImplRegistry.
package com.bririzo.tools.forms.pdfproperties.pdfcombobox;

import com.bririzo.ui.proxy.form.CPDFComboboxWidgetImpl;

public abstract class CustomComboBoxWidgetImpl extends CPDFComboboxWidgetImpl {
}
