/*
 * Adapts an Android Handler to the Executor interface. Each submitted runnable is posted to the
 * handler's message queue, so tasks run on the handler's thread in the order they were posted.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public abstract class HandlerExecutors {
    public static class HandlerExecutor implements Executor {
        public final Handler handler;

        public HandlerExecutor(Handler handler) {
            super();
            this.handler = Preconditions.requireNonNull(handler);
        }

        @Override
        public void execute(Runnable runnable) {
            // Handler.post returns false when the handler's looper is quitting; that refusal is
            // reported as a RejectedExecutionException, as Executor requires.
            if(!this.handler.post(Preconditions.requireNonNull(runnable))) {
                throw new RejectedExecutionException(this.handler + " is shutting down");
            }
        }
    }

    public static Executor fromHandler(Handler handler) {
        return new HandlerExecutor(handler);
    }
}
