/*
 * Captures the calling thread in a ThreadHandle by wrapping Thread.currentThread() at the moment
 * of the call.
 */
package unnamed;

public abstract class Threads {
    public static final ThreadHandle forCurrentThread() {
        return new CapturedThread(Thread.currentThread());
    }
}
