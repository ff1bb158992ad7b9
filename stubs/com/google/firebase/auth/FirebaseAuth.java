// Stand-in for Firebase Auth (firebase-auth is not served): a plain sign-in service that only
// keeps the signed-in user on this device; there is no server behind it.
package com.google.firebase.auth;

import unnamed.AuthUser;

public class FirebaseAuth {
    private AuthUser user;

    /** An auth whose signed-in user is user (null: nobody signed in). */
    public FirebaseAuth(AuthUser user) {
        this.user = user;
    }

    /** The signed-in user of auth, or null. */
    public static AuthUser l0(FirebaseAuth auth) {
        return auth.user;
    }

    /** Reloads the signed-in user from the server: there is none, so the user stays as it is. */
    public void G0() {
    }

    /** Signs out. */
    public void D() {
        // Only clears the user; Firebase's signOut also notifies auth state listeners.
        user = null;
    }
}
