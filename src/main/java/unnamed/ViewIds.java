/*
 * Copies the reader view's id from R, so layout lookups share one constant.
 */
package unnamed;

import io.renvenia.fax.R;

/** The view ids the app looks up in its layouts. */
public final class ViewIds {
    public static final int PDF_VIEW_CTRL = R.id.pdf_view_ctrl;
}
