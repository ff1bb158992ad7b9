/*
 * Declares the auth client surface: an API key plus five asynchronous calls, each returning a
 * Task.
 */
package com.google.android.gms.internal.auth;

import android.accounts.Account;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import unnamed.ClientApiKey;
import unnamed.ServiceRequest;

public interface zzg {
    public abstract @NonNull ClientApiKey getApiKey();

    public abstract Task zza(zzbw request);

    public abstract Task zzb(@NonNull ServiceRequest request);

    public abstract Task zzc(@NonNull Account account, @NonNull String scope, Bundle options);

    public abstract Task zzd(@NonNull Account account);

    public abstract Task zze(@NonNull String token);
}
