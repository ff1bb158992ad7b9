/*
 * Callback for zzt's zzd request: onResult passes the Status, a null result and the stored
 * TaskCompletionSource to the static zzab.zzf.
 */
package com.google.android.gms.internal.auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzx extends StatusCallback.Stub {
    public zzx(zzab owner, TaskCompletionSource source) {
        this.zza = source;
    }

    @Override
    public final void onResult(Status status) {
        zzab.zzf(status, null, zza);
    }

    final TaskCompletionSource zza;
}
