/*
 * Declares the single-status reply shape; Stub is the abstract base that zzaa, zzy and zzz extend
 * to finish their tasks.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;

/**
 * Receives the status that the auth service replies with.
 */
public interface StatusCallback {
    void onResult(Status status);

    /** The base of the callbacks that a call hands to the service. */
    abstract class Stub implements StatusCallback {
    }
}
