package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Bundle;

import unnamed.ServiceRequest;

/**
 * The auth service: each call replies through its callback.
 */
public interface zzp {
    /** Requests account change events. */
    void zzd(StatusCallback callback, zzbw request);

    /** Sends a service request. */
    void zze(StatusCallback callback, ServiceRequest request);

    /** Gets a token for an account and scope. */
    void zzf(zzw callback, Account account, String scope, Bundle options);

    /** Removes an account. */
    void zzg(StatusCallback callback, Account account);

    /** Clears a token. */
    void zzh(StatusCallback callback, String token);
}
