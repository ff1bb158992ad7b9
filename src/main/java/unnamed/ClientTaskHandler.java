/*
 * A client task that registers a listener once a client connection is available. It defers to the
 * registration's registerMethod for feature resolution and required features. When it runs, it
 * registers the listener against the connected client and completes through the task source passed
 * to the superclass.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ClientTaskHandler extends ClientTask {
    public final ListenerRegistration registration;

    public ClientTaskHandler(ListenerRegistration registration, TaskCompletionSource source) {
        super(3, source);
        this.registration = registration;
    }

    @Override
    public final void trackResult(ResultTracker tracker, boolean flag) {
    }

    @Override
    public final boolean shouldResolveFeatures(ConnectedClient connection) {
        return this.registration.registerMethod.shouldResolveFeatures();
    }

    @Override
    public final Feature[] getRequiredFeatures(ConnectedClient connection) {
        return this.registration.registerMethod.getRequiredFeatures();
    }

    @Override
    public final void execute(ConnectedClient connection) {
        // The task source is handed to the register method, which decides when and how the task
        // completes.
        this.registration.registerMethod.register(connection.getClient(), this.taskSource);
        ListenerSlot.Key key = this.registration.registerMethod.getListenerKey();
        // Only keyed registrations are recorded in the connection's registration map, so an
        // unkeyed one cannot be looked up there later.
        if(key != null) {
            connection.getRegistrations().put(key, this.registration);
        }
    }
}
