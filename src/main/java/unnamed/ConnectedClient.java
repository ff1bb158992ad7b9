/*
 * Pairs one client with a mutable map of its listener registrations, keyed by ListenerSlot.Key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A connected client with the listener registrations made on it, by key.
 */
public final class ConnectedClient {
    private final ClientApi.Client client;
    private final Map<ListenerSlot.Key, ListenerRegistration> registrations = new HashMap<>();

    public ConnectedClient(ClientApi.Client client) {
        this.client = client;
    }

    public ClientApi.Client getClient() {
        return client;
    }

    public Map<ListenerSlot.Key, ListenerRegistration> getRegistrations() {
        // Returns the live HashMap rather than a copy; callers change registrations through it,
        // and nothing here synchronizes access to it.
        return registrations;
    }
}
