package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ClientTaskHandler extends ClientTask {
    public final ListenerRegistration client;

    public ClientTaskHandler(ListenerRegistration client, TaskCompletionSource source) {
        super(3, source);
        this.client = client;
    }

    /**
     * Records nothing in the tracker for this task.
     */
    @Override
    public final void trackResult(ResultTracker tracker, boolean flag) {
    }

    @Override
    public final boolean shouldResolveFeatures(ConnectedClient connection) {
        return this.client.registerMethod.shouldResolveFeatures();
    }

    @Override
    public final Feature[] getRequiredFeatures(ConnectedClient connection) {
        return this.client.registerMethod.getRequiredFeatures();
    }

    @Override
    public final void execute(ConnectedClient connection) {
        // Registration runs before the key lookup.
        this.client.registerMethod.register(connection.getClient(), this.taskSource);
        ListenerSlot.Key key = this.client.registerMethod.getListenerKey();
        // The connection records the listener only when the register method supplies a key.
        // Keyless registrations are not kept in the connection's registrations.
        if(key != null) {
            connection.getRegistrations().put(key, this.client);
        }
    }
}
