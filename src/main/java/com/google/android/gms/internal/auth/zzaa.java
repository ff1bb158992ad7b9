/*
 * Completes one task when the service reports back, routing the status through zzab.zzf with a
 * null result, so a success yields a task whose value is null.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Removing an account: the service's status completes the task, with no result.
 */
final class zzaa extends StatusCallback.Stub {
    final TaskCompletionSource zza;

    public zzaa(zzab owner, TaskCompletionSource source) {
        this.zza = source;
    }

    @Override
    public final void onResult(Status status) {
        zzab.zzf(status, null, zza);
    }
}
