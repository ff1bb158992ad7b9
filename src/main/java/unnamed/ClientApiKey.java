package unnamed;

/**
 * Identifies an API's clients.
 */
public final class ClientApiKey {
}
