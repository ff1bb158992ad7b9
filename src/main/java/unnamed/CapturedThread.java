/*
 * A ThreadHandle that keeps the given Thread in a public final field.
 */
package unnamed;

/**
 * The handle on a thread captured at creation.
 */
public class CapturedThread implements ThreadHandle {
    public final Thread thread;

    public CapturedThread(Thread thread) {
        this.thread = thread;
    }
}
