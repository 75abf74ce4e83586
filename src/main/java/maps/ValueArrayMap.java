package maps;

import androidx.collection.ArrayMap;

/**
 * An ArrayMap whose equality and hash follow its entries, used to hold option values keyed by
 * option.
 */
public class ValueArrayMap<K, V> extends ArrayMap<K, V> {
}
