/*
 * A plain map by key.
 */
package collection;

import java.util.HashMap;

public final class SimpleMap<K, V> extends HashMap<K, V> {
}
