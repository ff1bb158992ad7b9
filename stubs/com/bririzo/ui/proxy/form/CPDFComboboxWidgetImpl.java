// Stand-in for the PDF SDK's combobox widget implementation (the SDK is not served): registered
// by class in the reader's CPDFAnnotImplRegistry.
package com.bririzo.ui.proxy.form;

public abstract class CPDFComboboxWidgetImpl {
}
