package unnamed;

/**
 * A handle on a thread.
 */
public interface ThreadHandle {
}
