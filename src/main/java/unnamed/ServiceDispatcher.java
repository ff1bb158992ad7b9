/*
 * Keeps one target and passes it, through the static dispatch, to a callback; the owner must not
 * be null.
 */
package unnamed;

/**
 * Hands callbacks the target it dispatches to.
 */
public final class ServiceDispatcher {
    private final Object target;

    public ServiceDispatcher(Object target) {
        this.target = target;
    }

    public static void dispatch(ServiceDispatcher owner, DispatchCallback callback) {
        callback.onDispatch(owner.target);
    }
}
