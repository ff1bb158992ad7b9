/*
 * A single-method lookup that returns whatever is stored under a string key.
 */
package com.google.android.gms.internal.auth;

/**
 * Looks up a stored value by key.
 */
public interface zzcl {
    Object zzb(String key);
}
