/*
 * Copies one dimension resource id into a constant that other classes can reference.
 */
package unnamed;

import io.renvenia.fax.R;

/** The dimension resources the app reads. */
public final class DimenIds {
    public static final int PAGE_PADDING = R.dimen.page_padding;
}
