/*
 * Exposes the pdf_view layout id as a constant.
 */
package unnamed;

import io.renvenia.fax.R;

/** The layout resources the app's views inflate. */
public final class LayoutIds {
    public static final int PDF_VIEW = R.layout.pdf_view;
}
