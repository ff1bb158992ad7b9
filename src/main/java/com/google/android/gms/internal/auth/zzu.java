/*
 * Stores a ServiceRequest and its zzab owner as a ServiceCall. When run, it calls zze on the zzi
 * client's service with a zzz callback built from the owner and the caller's TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

import unnamed.ServiceCall;
import unnamed.ServiceClient;
import unnamed.ServiceRequest;

public final class zzu implements ServiceCall {
    public zzu(zzab owner, ServiceRequest request) {
        zza = owner;
        zzb = request;
    }

    @Override
    public final void accept(Object clientObject, Object taskObject) {
        final zzab owner = this.zza;
        final ServiceRequest request = this.zzb;
        // A client object that is not a zzi throws ClassCastException here.
        final ServiceClient client = (zzi) clientObject;
        final TaskCompletionSource source = (TaskCompletionSource) taskObject;
        ((zzp) client.getService()).zze(new zzz(owner, source), request);
    }

    public final zzab zza;
    public final ServiceRequest zzb;
}
