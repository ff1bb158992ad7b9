/*
 * Reacts to the outcome of an auth operation for one user. On success it calls G0 on the
 * FirebaseAuth instance, but only when FirebaseAuth.l0 returns a non-null value whose user ID
 * matches this user's ID. On failure it calls D only for status codes 17011, 17021 or 17005.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

public final class AuthStateCallbacks implements AuthResultCallback {
    public final AuthUser user;
    public final FirebaseAuth auth;

    public AuthStateCallbacks(FirebaseAuth auth, AuthUser user) {
        super();
        this.user = user;
        this.auth = auth;
    }

    @Override
    public final void onSuccess() {
        if(FirebaseAuth.l0(this.auth) != null) {
            // The ID comparison ignores case, so IDs that differ only in letter case still count
            // as the same user.
            if(FirebaseAuth.l0(this.auth).getUserId().equalsIgnoreCase(this.user.getUserId())) {
                this.auth.G0();
                return;
            }

            return;
        }

        return;
    }

    @Override
    public final void onFailure(Status status) {
        if(status.getStatusCode() == 17011 || status.getStatusCode() == 17021 || status.getStatusCode() == 17005) {
            this.auth.D();
        }
    }
}
