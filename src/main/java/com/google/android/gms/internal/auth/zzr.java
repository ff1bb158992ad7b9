/*
 * Stores an account and its zzab owner as a ServiceCall. When run, it calls zzg on the zzi
 * client's service with a zzaa callback built from the owner and the caller's
 * TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;

import com.google.android.gms.tasks.TaskCompletionSource;

import unnamed.ServiceCall;
import unnamed.ServiceClient;

public final class zzr implements ServiceCall {
    @Override
    public final void accept(Object clientObject, Object taskObject) {
        final zzab owner = this.zza;
        final Account account = this.zzb;
        final ServiceClient client = (zzi) clientObject;
        // taskObject must be a TaskCompletionSource, or this cast throws ClassCastException.
        final TaskCompletionSource source = (TaskCompletionSource) taskObject;
        ((zzp) client.getService()).zzg(new zzaa(owner, source), account);
    }

    public final zzab zza;
    public final Account zzb;

    public zzr(zzab owner, Account account) {
        zza = owner;
        zzb = account;
    }
}
