/*
 * Each call makes a new single-thread executor, so tasks given to one executor run one at a time
 * in submission order, and the caller owns its shutdown.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The module that provides the executor for background work.
 */
public abstract class ExecutorModule {
    public static Executor executor() {
        return Executors.newSingleThreadExecutor();
    }
}
