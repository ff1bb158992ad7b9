/*
 * A static helper that releases an owner; passing a null owner throws a NullPointerException.
 */
package unnamed;

import com.google.android.gms.common.api.Releasable;

public final class DialogUtils {
    private DialogUtils() {
    }

    /** Releases a dialog's owner. */
    public static void release(Releasable owner) {
        owner.release();
    }
}
