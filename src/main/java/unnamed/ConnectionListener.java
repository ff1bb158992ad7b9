package unnamed;

/**
 * Told by the library when a client connects to its service.
 */
public interface ConnectionListener {
}
