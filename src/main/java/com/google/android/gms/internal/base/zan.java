/*
 * Checks only the SDK level, returning true from API 33 onward.
 */
package com.google.android.gms.internal.base;

import android.os.Build;

public final class zan {
    /** True on Android 13 and later, where a receiver must say whether it is exported. */
    public static boolean zaa() {
        return Build.VERSION.SDK_INT >= 33;
    }
}
