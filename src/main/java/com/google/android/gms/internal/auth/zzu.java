package com.google.android.gms.internal.auth;

import com.google.android.gms.tasks.TaskCompletionSource;

import unnamed.ServiceCall;
import unnamed.ServiceClient;
import unnamed.ServiceRequest;

/**
 * Keeps the request until the call runs. accept then passes it to zze with a zzz wrapping the task
 * source.
 */
public final class zzu implements ServiceCall {
    public zzu(zzab c, ServiceRequest r) {
        zza = c;
        zzb = r;
    }

    @Override
    public final void accept(Object clientObject, Object taskObject) {
        final zzab callback = this.zza;
        final ServiceRequest registration = this.zzb;
        // Throws ClassCastException unless the client object is a zzi.
        final ServiceClient client = (zzi) clientObject;
        final TaskCompletionSource source = (TaskCompletionSource) taskObject;
        zzz wrapper = new zzz(callback, source);
        ((zzp) client.getService()).zze(wrapper, registration);
    }

    public final zzab zza;
    public final ServiceRequest zzb;
}
