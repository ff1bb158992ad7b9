package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * A sign-in client, built with the options of its sign-in.
 */
public final class SignInServiceClient extends ServiceClient {
	public final GoogleSignInOptions options;

	public SignInServiceClient(Context context, Looper looper, ClientConfig config, GoogleSignInOptions options,
			ConnectionListener connected, ConnectionFailureListener failed) {
		super(context, looper, config, connected, failed);
		this.options = options;
	}
}
