/*
 * Unlike the Stub callbacks, this one receives a Bundle along with the status and passes both to
 * zzab.zzf, so a successful task's value is that Bundle and a failure drops it.
 */
package com.google.android.gms.internal.auth;

import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A token request: the service's status completes the task with the token bundle.
 */
public final class zzw {
    final TaskCompletionSource zza;

    public zzw(zzab owner, TaskCompletionSource source) {
        this.zza = source;
    }

    public final void onResult(Status status, Bundle result) {
        zzab.zzf(status, result, zza);
    }
}
