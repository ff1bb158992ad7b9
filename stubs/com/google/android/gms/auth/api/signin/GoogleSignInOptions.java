// Stand-in for Play services auth's GoogleSignInOptions (play-services-auth is not served): the
// options of a Google sign-in, here just the scopes it asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Play services builds these with a Builder; this stub takes scopes directly.
 */
public class GoogleSignInOptions {
    private final List<Scope> scopes;

    public GoogleSignInOptions(Scope... scopes) {
        this.scopes = Arrays.asList(scopes);
    }

    /** The scopes this sign-in asks for. */
    public List<Scope> o0() {
        return new ArrayList<>(scopes);
    }
}
