// Stand-in for the PDF SDK's edit-area selection listener (not served by any registry): the reader
// only stores and returns it, so it declares no members.
package com.bririzo.core.edit;

public interface OnSelectEditAreaChangeListener {
}
