/*
 * Exposes the auth calls as Tasks. Each public method wraps its arguments in a call object, and
 * zzg runs that call against the one client built at construction, together with a fresh
 * TaskCompletionSource. The reply callbacks handed to the service all end in zzf, which turns the
 * reply status into either a value or an ApiException on that source.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import unnamed.ClientApi;
import unnamed.ClientApiKey;
import unnamed.ClientConfig;
import unnamed.ServiceCall;
import unnamed.ServiceRequest;

/**
 * The auth calls: each builds its call and runs it on a zzi client, whose service's reply
 * completes the returned task.
 */
public final class zzab implements zzg {
    /**
     * Static, so every zzab instance reports the same key.
     */
    private static final ClientApiKey zza = new ClientApiKey();
    private final ClientApi.Client zzb;

    public zzab(Context context) {
        // Built once here, with the main looper, an empty ClientConfig, default options and null
        // listeners; every call reuses this client.
        zzb = new zzv().buildClient(context, context.getMainLooper(), new ClientConfig(),
                new ClientApi.Options.DefaultOptions(), null, null);
    }

    @Override
    public final ClientApiKey getApiKey() {
        return zza;
    }

    @Override
    public final Task zza(zzbw request) {
        return zzg(new zzt(this, request));
    }

    @Override
    public final Task zzb(ServiceRequest request) {
        return zzg(new zzu(this, request));
    }

    @Override
    public final Task zzc(Account account, String scope, Bundle options) {
        return zzg(new zzs(this, account, scope, options));
    }

    @Override
    public final Task zzd(Account account) {
        return zzg(new zzr(this, account));
    }

    @Override
    public final Task zze(String token) {
        return zzg(new zzq(this, token));
    }

    /** Sets the result on a success status, else an ApiException carrying the status. */
    static void zzf(Status status, Object result, TaskCompletionSource source) {
        if (status.isSuccess()) {
            // Status-only callbacks pass null, so their tasks succeed with a null value.
            source.setResult(result);
        } else {
            source.setException(new ApiException(status));
        }
    }

    private Task zzg(ServiceCall call) {
        // Each call gets its own source, so replies to calls in flight at the same time never
        // complete each other's tasks.
        TaskCompletionSource source = new TaskCompletionSource();
        call.accept(zzb, source);
        return source.getTask();
    }
}
