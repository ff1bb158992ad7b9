/*
 * Stores an account, scope, options bundle and zzab owner as a ServiceCall. When run, it calls zzf
 * on the zzi client's service, passing these three arguments in that order after a zzw callback
 * built from the owner and the caller's TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import unnamed.ServiceCall;
import unnamed.ServiceClient;

public final class zzs implements ServiceCall {
    @Override
    public final void accept(Object clientObject, Object taskObject) {
        final zzab owner = this.zza;
        final Account account = this.zzb;
        final String scope = this.zzc;
        // Neither the constructor nor accept checks options, so null reaches zzf unchanged.
        final Bundle options = this.zzd;
        final ServiceClient client = (zzi) clientObject;
        final TaskCompletionSource source = (TaskCompletionSource) taskObject;
        ((zzp) client.getService()).zzf(new zzw(owner, source), account, scope, options);
    }

    public final zzab zza;
    public final Account zzb;
    public final String zzc;
    public final Bundle zzd;

    public zzs(zzab owner, Account account, String scope, Bundle options) {
        zza = owner;
        zzb = account;
        zzc = scope;
        zzd = options;
    }
}
