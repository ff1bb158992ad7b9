package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class ConcurrentRegistry implements KeyedStore {
    /**
     * Backed by a ConcurrentHashMap, so concurrent reads and writes need no extra locking.
     */
    public final ConcurrentMap cache = new ConcurrentHashMap<>();
}
