/*
 * A ClientApi.ClientBuilder whose buildClient constructs a new zzi on every call. It hands that
 * client the context, looper, client config, connection listener and connection-failure listener
 * exactly as received.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Looper;

import unnamed.ClientApi;
import unnamed.ClientConfig;
import unnamed.ConnectionFailureListener;
import unnamed.ConnectionListener;

final class zzv extends ClientApi.ClientBuilder {
    public zzv() {}

    @Override
    public final ClientApi.Client buildClient(Context context, Looper looper, ClientConfig config, Object options,
                                       ConnectionListener connectionCallbacks, ConnectionFailureListener connectionFailedListener) {
        // Options of any type other than DefaultOptions throw ClassCastException here.
        final ClientApi.Options.DefaultOptions apiOptions = (ClientApi.Options.DefaultOptions) options;
        return new zzi(context, looper, config, connectionCallbacks, connectionFailedListener);
    }
}
