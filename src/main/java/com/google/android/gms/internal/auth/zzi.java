/*
 * A ServiceClient subclass built from a context, looper, config and connection listeners; its
 * constructor keeps none of them and only runs the superclass's no-argument constructor.
 */
package com.google.android.gms.internal.auth;

import android.content.Context;
import android.os.Looper;

import unnamed.ClientConfig;
import unnamed.ConnectionFailureListener;
import unnamed.ConnectionListener;
import unnamed.ServiceClient;

/**
 * The auth client: getService() gives the auth service.
 */
final class zzi extends ServiceClient {
    public zzi(Context context, Looper looper, ClientConfig config, ConnectionListener connected,
            ConnectionFailureListener failed) {
    }
}
