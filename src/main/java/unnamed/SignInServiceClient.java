/*
 * Adds only a constructor to ServiceClient, and that constructor drops every argument, the
 * listeners included; the service still comes from the inherited lazy getService.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * A sign-in client; the options it is built with are not kept, as nothing reads them.
 */
public final class SignInServiceClient extends ServiceClient {
    public SignInServiceClient(Context context, Looper looper, ClientConfig config, GoogleSignInOptions options,
            ConnectionListener connected, ConnectionFailureListener failed) {
    }
}
