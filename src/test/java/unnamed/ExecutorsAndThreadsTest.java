/*
 * Covers threading helpers and SurfaceResult equality. IoExecutor is checked as a shared pool of
 * two named threads, and a Handler-backed executor as rejecting work once its looper quits. Other
 * tests check the executor from ExecutorProvider, ThreadContext's map being inherited as a copy by
 * child threads, and Threads capturing the caller while ConcurrentRegistry takes writes from
 * several threads. runOn is the shared helper that runs one task and reports which thread ran it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorsAndThreadsTest {
    /**
     * Blocks up to five seconds until the task has run and returns its thread; the latch also
     * makes the AtomicReference write visible to the caller.
     */
    static Thread runOn(Executor executor) throws InterruptedException {
        AtomicReference<Thread> ran = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(() -> {
            ran.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ran.get();
    }

    @Test
    public void surfaceResultsEqualByCodeAndSurface() {
        Surface surface = new Surface(new SurfaceTexture(1));
        SurfaceResult result = new SurfaceResult(0, surface);
        assertEquals(result, new SurfaceResult(0, surface));
        assertEquals(result.hashCode(), new SurfaceResult(0, surface).hashCode());
        assertNotEquals(result, new SurfaceResult(1, surface));
        // Different surfaces with the same code are unequal, so equality depends on both fields.
        assertNotEquals(result, new SurfaceResult(0, new Surface(new SurfaceTexture(2))));
        try {
            // The constructor rejects a null surface with this message, so no result ever holds
            // null.
            new SurfaceResult(0, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Null surface", e.getMessage());
        }
    }

    @Test
    public void ioExecutorRunsOnAtMostTwoNamedThreads() throws InterruptedException {
        Executor io = IoExecutor.getInstance();
        assertSame(io, IoExecutor.getInstance());
        Set<String> names = ConcurrentHashMap.newKeySet();
        AtomicInteger running = new AtomicInteger(), most = new AtomicInteger();
        // done waits for all six tasks; both holds each of the first tasks until a second is
        // running, so two run at once and the pool's limit is reached.
        CountDownLatch done = new CountDownLatch(6), both = new CountDownLatch(2);
        for (int i = 0; i < 6; i++) {
            io.execute(() -> {
                // Records the highest number of tasks in flight at the same moment.
                most.accumulateAndGet(running.incrementAndGet(), Math::max);
                names.add(Thread.currentThread().getName());
                both.countDown();
                try {
                    // The first two tasks meet here; later ones find the latch at zero and pass
                    // straight through.
                    both.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                running.decrementAndGet();
                done.countDown();
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Never more than two tasks at once, while the latch proves two did overlap.
        assertEquals(2, most.get());
        // Both names appear, so two distinct threads did the work.
        assertEquals(Set.of("CameraX-camerax_io_0", "CameraX-camerax_io_1"), names);
    }

    @Test
    public void handlerExecutorRunsOnTheLooperAndRejectsOnceItQuits() throws InterruptedException {
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        Executor executor = HandlerExecutors.fromHandler(new Handler(thread.getLooper()));
        // Work runs on the HandlerThread's looper thread.
        assertSame(thread, runOn(executor));
        thread.quit();
        // Waits for the looper to end so the next post is refused.
        thread.join(5000);
        try {
            // The executor turns the refused post into RejectedExecutionException.
            executor.execute(() -> {});
            fail();
        } catch (RejectedExecutionException expected) {
        }
    }

    @Test
    public void executorProviderProvidesTheModulesExecutor() throws InterruptedException {
        Executor executor = ExecutorProvider.getInstance().get();
        // Shows only that the work runs off the calling thread.
        assertNotSame(Thread.currentThread(), runOn(executor));
    }

    @Test
    public void childThreadsGetACopyOfTheContext() throws InterruptedException {
        ThreadContext context = new ThreadContext();
        Map<String, String> parent = new HashMap<>();
        parent.put("page", "1");
        // Set before the child is built, since an inheritable value is handed over when the Thread
        // is constructed.
        context.inheritableContext.set(parent);
        AtomicReference<Object> seen = new AtomicReference<>();
        Thread child = new Thread(() -> {
            Map<String, String> map = (Map<String, String>) context.inheritableContext.get();
            // Copied before the child's own change, so seen shows exactly what was inherited.
            seen.set(new HashMap<>(map));
            map.put("page", "2");
        });
        child.start();
        child.join();
        assertEquals(Map.of("page", "1"), seen.get());
        // The parent's map is unchanged, so the child worked on its own map, not a shared one.
        assertEquals("1", parent.get("page"));
    }

    @Test
    public void threadsCaptureTheCallerAndTheRegistryStoresConcurrently() throws InterruptedException {
        // forCurrentThread wraps the thread that calls it.
        assertSame(Thread.currentThread(), ((CapturedThread) Threads.forCurrentThread()).thread);
        ConcurrentRegistry registry = new ConcurrentRegistry();
        Thread[] writers = new Thread[4];
        for (int t = 0; t < writers.length; t++) {
            // Writer t uses keys t*1000 to t*1000+999, so no two writers share an integer key.
            int base = t * 1000;
            writers[t] = new Thread(() -> {
                for (int i = 0; i < 1000; i++) {
                    // All four writers update "shared" at once; a total of 4000 shows no increment
                    // was lost.
                    registry.cache.merge("shared", 1, (a, b) -> (Integer) a + (Integer) b);
                    registry.cache.put(base + i, Threads.forCurrentThread());
                }
            });
            writers[t].start();
        }
        for (Thread writer : writers) {
            writer.join();
        }
        // 4000 distinct integer keys plus "shared" make 4001 entries.
        assertEquals(4001, registry.cache.size());
        assertEquals(4000, registry.cache.get("shared"));
        // Key 2500 falls in writer 2's range of 2000 to 2999.
        assertSame(writers[2], ((CapturedThread) registry.cache.get(2500)).thread);
        // Robolectric runs on the JVM, so this reports false.
        assertFalse(PlatformUtils.isAndroidRuntime());
    }
}
