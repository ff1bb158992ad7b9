/*
 * A status-only callback: onResult forwards the status and a null result to zzab.zzf, which
 * settles the stored task source either way.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A service request: the service's status completes the task, with no result.
 */
final class zzz extends StatusCallback.Stub {
    final TaskCompletionSource zza;

    public zzz(zzab owner, TaskCompletionSource source) {
        this.zza = source;
    }

    @Override
    public final void onResult(Status status) {
        zzab.zzf(status, null, zza);
    }
}
