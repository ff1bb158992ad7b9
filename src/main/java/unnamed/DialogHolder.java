/*
 * Keeps a final reference to a Releasable owner so it can be released later.
 */
package unnamed;

import com.google.android.gms.common.api.Releasable;

/**
 * Holds the owner of a dialog, released when the dialog goes.
 */
public final class DialogHolder {
    public final Releasable owner;

    public DialogHolder(Releasable owner) {
        this.owner = owner;
    }
}
