// Stand-in for the PDF SDK's listbox form widget type (the SDK is not served): only its class is
// used, as the key under which the reader registers the widget's implementation.
package com.bririzo.core.annotation.form;

public abstract class CPDFListboxWidget {
}
