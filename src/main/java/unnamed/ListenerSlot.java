/*
 * A holder that cannot be instantiated and serves only to scope the Key type.
 */
package unnamed;

/**
 * A slot that holds a listener.
 */
public final class ListenerSlot {
    private ListenerSlot() {
    }

    /** Names a listener that a registration is recorded under. */
    public static final class Key {
    }
}
