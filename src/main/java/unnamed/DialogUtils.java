package unnamed;

import com.google.android.gms.common.api.Releasable;

public final class DialogUtils {
	private DialogUtils() {
	}

	/** Releases a dialog's owner, if it has one. */
	public static void release(Releasable owner) {
		if (owner != null) {
			owner.release();
		}
	}
}
