package com.google.android.gms.internal.auth;

/**
 * A request for account change events.
 */
public final class zzbw {
}
