package unnamed;

/**
 * A per-thread context of keyed values.
 */
public interface ContextAdapter {
}
