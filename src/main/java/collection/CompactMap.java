package collection;

import androidx.collection.ArrayMap;

/**
 * A memory-lean map (array backed) for few entries.
 */
public class CompactMap<K, V> extends ArrayMap<K, V> {
}
