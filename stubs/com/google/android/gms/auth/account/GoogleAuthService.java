// Stand-in for the Play services auth service that an auth client binds to (Play services is not
// on the device): a plain sign-in service on a device with no Google account, so calls that need
// an account answer SIGN_IN_REQUIRED, and the others succeed with nothing to report.
package com.google.android.gms.auth.account;

import android.accounts.Account;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth.StatusCallback;
import com.google.android.gms.internal.auth.zzbw;
import com.google.android.gms.internal.auth.zzp;
import com.google.android.gms.internal.auth.zzw;

import unnamed.ServiceRequest;

public class GoogleAuthService implements zzp {
    private static final Status NO_ACCOUNT = new Status(CommonStatusCodes.SIGN_IN_REQUIRED);

    /** Account change events: with no account there are none. */
    @Override
    public void zzd(StatusCallback callback, zzbw request) {
        callback.onResult(Status.RESULT_SUCCESS);
    }

    /** A request on behalf of the signed-in account. */
    @Override
    public void zze(StatusCallback callback, ServiceRequest request) {
        callback.onResult(NO_ACCOUNT);
    }

    /** A token for an account and scope. */
    @Override
    public void zzf(zzw callback, Account account, String scope, Bundle options) {
        callback.onResult(NO_ACCOUNT, null);
    }

    /** Removes an account. */
    @Override
    public void zzg(StatusCallback callback, Account account) {
        callback.onResult(NO_ACCOUNT);
    }

    /** Clears a cached token: none is cached, so it is cleared. */
    @Override
    public void zzh(StatusCallback callback, String token) {
        callback.onResult(Status.RESULT_SUCCESS);
    }
}
