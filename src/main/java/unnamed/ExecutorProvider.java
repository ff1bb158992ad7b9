/*
 * Singleton factory whose get() returns the executor from ExecutorModule after a
 * Preconditions.checkNotNull check. The single instance lives in a nested holder class and is
 * created when that class is first initialized.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorProvider implements ValueFactory {
    public static ExecutorProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public Executor get() {
        return provideExecutor();
    }

    public static Executor provideExecutor() {
        return Preconditions.checkNotNull(ExecutorModule.executor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public abstract static class InstanceHolder {

        public static final ExecutorProvider INSTANCE = new ExecutorProvider();

        public static ExecutorProvider getInstance() {
            return INSTANCE;
        }
    }
}
