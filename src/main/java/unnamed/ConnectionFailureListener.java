package unnamed;

/**
 * Told by the library when a client fails to connect to its service.
 */
public interface ConnectionFailureListener {
}
