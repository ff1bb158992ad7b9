/*
 * Builds sign-in service clients for a client API. The opaque options object is treated as
 * GoogleSignInOptions. buildClient passes it, along with the context, looper, config and both
 * connection listeners, into a new SignInServiceClient.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Collections;
import java.util.List;

public final class SignInClientBuilder extends ClientApi.ClientBuilder {
    @Override
    public final ClientApi.Client buildClient(Context context, Looper looper, ClientConfig config, Object options, ConnectionListener callbacks, ConnectionFailureListener failedListener) {
        GoogleSignInOptions signInOptions = (GoogleSignInOptions)options;
        return new SignInServiceClient(context, looper, config, signInOptions, callbacks, failedListener);
    }

    @Override
    public final List getImpliedScopes(Object options) {
        GoogleSignInOptions signInOptions = (GoogleSignInOptions)options;
        // Null options imply no scopes, which gives an empty immutable list; otherwise the list
        // from o0 is returned.
        return signInOptions == null ? Collections.emptyList() : signInOptions.o0();
    }
}
