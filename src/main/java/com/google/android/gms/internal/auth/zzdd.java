/*
 * Keeps a class-wide registry of zzdd instances, each holding a SharedPreferences and a
 * preference-change listener, and exposes values through the zzcl lookup zzb. The static zza and
 * zzc both read or change the registry under the zzdd.class monitor.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import java.util.Iterator;
import java.util.Map;

import androidx.collection.ArrayMap;

public final class zzdd implements zzcl {

    /**
     * Shared by both static methods, and touched only while holding the zzdd.class lock.
     */
    private static final Map zza = new ArrayMap();

    private SharedPreferences zzb;
    private SharedPreferences.OnSharedPreferenceChangeListener zzc;

    public static zzdd zza(final Context context, final String name,
                           final Runnable preReadSideEffect) {
        if (zzcc.zzb()) {
            throw null;
        }
        zzdd prefsCache;
        synchronized (zzdd.class) {
            prefsCache = (zzdd) zza.get(null);
            if (prefsCache == null) {
                // allowThreadDiskReads returns the previous thread policy, and the finally block
                // puts it back even when the block exits by an exception.
                final StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                try {
                    throw null;
                } finally {
                    StrictMode.setThreadPolicy(oldPolicy);
                }
            }
        }
        return prefsCache;
    }

    /**
     * A static synchronized method locks zzdd.class, the same monitor zza takes, so clearing
     * cannot interleave with a lookup.
     */
    public static synchronized void zzc() {
        Iterator iterator = zza.values().iterator();
        if (iterator.hasNext()) {
            SharedPreferences prefs = ((zzdd) iterator.next()).zzb;
            throw null;
        }
        zza.clear();
    }

    @Override
    public final Object zzb(String key) {
        throw null;
    }
}
