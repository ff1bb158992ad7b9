package unnamed;

import androidx.collection.ArrayMap;

/**
 * A small map, kept in arrays.
 */
public final class SimpleMap<K, V> extends ArrayMap<K, V> {
}
