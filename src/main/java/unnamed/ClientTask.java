/*
 * An abstract task run against a ConnectedClient that is expected to complete taskSource.
 * Subclasses decide which features the client needs, whether to resolve them first, how the result
 * is tracked, and what execute does.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task run on a connected client, which completes its task source.
 */
public abstract class ClientTask {
    public final TaskCompletionSource taskSource;

    protected ClientTask(int type, TaskCompletionSource source) {
        this.taskSource = source;
    }

    public abstract void trackResult(ResultTracker tracker, boolean flag);

    public abstract boolean shouldResolveFeatures(ConnectedClient connection);

    public abstract Feature[] getRequiredFeatures(ConnectedClient connection);

    public abstract void execute(ConnectedClient connection);
}
