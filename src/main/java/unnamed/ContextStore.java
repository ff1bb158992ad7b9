package unnamed;

/**
 * The store a thread context guards its changes with.
 */
public class ContextStore {
}
