/*
 * Stores a token and its zzab owner as a ServiceCall. When run with a client and a
 * TaskCompletionSource, it calls zzh on the client's service with a zzy callback built from the
 * owner and source.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

import unnamed.ServiceCall;
import unnamed.ServiceClient;

public final class zzq implements ServiceCall {
    @Override
    public final void accept(Object clientObject, Object taskObject) {
        final zzab owner = this.zza;
        final String tokenString = this.zzb;
        // clientObject must be a zzi, or this cast throws ClassCastException.
        final ServiceClient client = (zzi) clientObject;
        final TaskCompletionSource source = (TaskCompletionSource) taskObject;
        ((zzp) client.getService()).zzh(new zzy(owner, source), tokenString);
    }

    public final zzab zza;
    public final String zzb;

    public zzq(zzab owner, String token) {
        zza = owner;
        zzb = token;
    }
}
