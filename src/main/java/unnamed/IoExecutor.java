/*
 * Runs submitted tasks on one shared, lazily created pool of two threads whose names carry a
 * running number.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 输入/输出线程pool，固定数量的线程执行IO任务。
 */
public final class IoExecutor implements Executor{

    /**
     * The constant is compile-time, so it is already 2 here despite being declared below; tasks
     * beyond two wait in the pool's queue.
     */
    public final ExecutorService executor =
            Executors.newFixedThreadPool(MAX_CONCURRENT_IO_TASKS, new ThreadNamer());

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    private static final int MAX_CONCURRENT_IO_TASKS = 2;

    public volatile static Executor instance = null;

    /**
     * 返回单例Executor实例。
     */
    public static Executor getInstance() {
        // Lock-free read of the volatile field; the recheck under the lock stops racing first
        // callers from each building a pool.
        if (instance != null) {
            return instance;
        }
        synchronized (IoExecutor.class) {
            if (instance == null) {
                instance = new IoExecutor();
            }
            return instance;
        }
    }

    /**
     * 线程命名者
     * <p>
     * 为每个线程创建带序号的名称。
     */
    static class ThreadNamer implements ThreadFactory {

        public final AtomicInteger threadCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread ret = new Thread(runnable);
            // Locale.US keeps the digits ASCII; counting starts at 0, so the first name ends in
            // "_io_0".
            ret.setName(String.format(Locale.US, "CameraX-camerax_io_%d",
                    threadCount.getAndIncrement()));
            return ret;
        }
    }

}
