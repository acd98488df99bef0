package app.ui;

import java.util.HashMap;

public class GenerationalCache {

    // a simple generation cache : entries are grouped by age. New entries go
    // into the current generation. When it holds more than capacity entries,
    // it becomes the old generation and the previous old generation is
    // cleared and reused as the new current one. Gets look in both
    // generations; puts of keys already in the old generation update it.
    private HashMap current;
    private HashMap old;
    private int initialCapacity;
    private int capacity;

    public GenerationalCache(int initialCapacity, int capacity) {
        this.initialCapacity = initialCapacity;
        this.capacity = capacity;
    }

    public Object get(Object key) {
        if (current == null) return null;
        Object obj = current.get(key);
        if (obj == null && old != null)
            return old.get(key);
        return obj;
    }

    public Object put(Object key, Object val) {
        if (old != null) {
            if (old.containsKey(key)) {
                return old.put(key, val);
            }
        }
        if (current == null)
            current = new HashMap(initialCapacity);
        if (current.size() > capacity) {
            if (old == null)
                old = new HashMap(capacity);
            else
                old.clear();
            HashMap tmp = old;
            old = current; // promoted
            current = tmp;  // cleared previous old generation
        }
        return current.put(key, val);
    }
}
