/*
 * Stores a zzbw request and its zzab owner as a ServiceCall. When run, it calls zzd on the zzi
 * client's service with a zzx callback that completes the caller's TaskCompletionSource.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

import unnamed.ServiceCall;
import unnamed.ServiceClient;

public final class zzt implements ServiceCall {
    @Override
    public final void accept(Object clientObject, Object taskObject) {
        final zzab owner = this.zza;
        final zzbw request = this.zzb;
        final ServiceClient client = (zzi) clientObject;
        final TaskCompletionSource source = (TaskCompletionSource) taskObject;
        ((zzp) client.getService()).zzd(new zzx(owner, source), request);
    }

    public final zzab zza;
    public final zzbw zzb;

    public zzt(zzab owner, zzbw request) {
        zza = owner;
        zzb = request;
    }
}
