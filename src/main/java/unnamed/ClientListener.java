package unnamed;

/**
 * A listener a client is given.
 */
public interface ClientListener {
}
