package unnamed;

/**
 * Tracks the results of a connection's tasks.
 */
public final class ResultTracker {
}
