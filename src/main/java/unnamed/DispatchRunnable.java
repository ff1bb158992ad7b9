/*
 * Lets a dispatcher and its callback be queued as a Runnable; running it calls
 * ServiceDispatcher.dispatch with that pair.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final ServiceDispatcher owner;
    public final DispatchCallback callback;

    public DispatchRunnable(ServiceDispatcher owner, DispatchCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ServiceDispatcher.dispatch(this.owner, this.callback);
    }
}
