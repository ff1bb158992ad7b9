/*
 * Holds one task source and finishes it from the reported status via zzab.zzf; a success carries
 * no value, and a failure becomes an ApiException.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Clearing a token: the service's status completes the task, with no result.
 */
final class zzy extends StatusCallback.Stub {
    final TaskCompletionSource zza;

    public zzy(zzab owner, TaskCompletionSource source) {
        this.zza = source;
    }

    @Override
    public final void onResult(Status status) {
        zzab.zzf(status, null, zza);
    }
}
