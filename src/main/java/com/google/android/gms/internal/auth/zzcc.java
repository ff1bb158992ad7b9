/*
 * Reports whether the process is isolated, checking the API level first because Process.isIsolated
 * is only available from API 28.
 */
package com.google.android.gms.internal.auth;

import android.os.Build;
import android.os.Process;

public final class zzcc {
    /**
     * True in an isolated process, which has no data folder and so no shared preferences.
     */
    public static boolean zzb() {
        return Build.VERSION.SDK_INT >= 28 && Process.isIsolated();
    }
}
