/*
 * Keeps keys and values in two parallel lists in insertion order, where the entries at the same
 * index form one mapping. The inherited map lookups scan the entry view, so each one takes time in
 * proportion to the size.
 */
package com.solbetor.finder.utils.support;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** A small map kept in two arrays, whose entries can also be read and removed by index. */
public class ArrayMap<K, V> extends AbstractMap<K, V> {
    private final List<K> keys = new ArrayList<>();
    private final List<V> values = new ArrayList<>();

    public K keyAt(int index) {
        return keys.get(index);
    }

    public V valueAt(int index) {
        return values.get(index);
    }

    /**
     * Both lists drop the same index so they stay aligned, and later entries shift down by one.
     */
    public V removeAt(int index) {
        keys.remove(index);
        return values.remove(index);
    }

    @Override
    public V put(K key, V value) {
        // A key that is already present keeps its position, and only its value is replaced.
        int index = keys.indexOf(key);
        if (index >= 0) {
            return values.set(index, value);
        }
        keys.add(key);
        values.add(value);
        return null;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return new AbstractSet<Entry<K, V>>() {
            @Override
            public int size() {
                return keys.size();
            }

            @Override
            public Iterator<Entry<K, V>> iterator() {
                return new Iterator<Entry<K, V>>() {
                    private int next;

                    @Override
                    public boolean hasNext() {
                        return next < keys.size();
                    }

                    @Override
                    public Entry<K, V> next() {
                        int index = next++;
                        return new SimpleEntry<>(keys.get(index), values.get(index));
                    }

                    @Override
                    public void remove() {
                        // Steps back to the entry that next() last returned. After reading index
                        // 2, next is 3, so index 2 is removed and next becomes 2, which now points
                        // at the entry that moved down.
                        removeAt(--next);
                    }
                };
            }
        };
    }
}
