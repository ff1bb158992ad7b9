/*
 * An immutable holder for one user id string, fixed at construction.
 */
package unnamed;

/**
 * A signed-in user.
 */
public final class AuthUser {
    private final String userId;

    public AuthUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
