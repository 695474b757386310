/*
 * Keeps one process-wide, bounded record of string keys that the app has already seen or reported.
 * All access goes through synchronized methods, and put is simply an alias of add.
 */
package com.cmcm.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Remembers keys for the run of the app (the latest 1000): what was already reported or seen.
 */
public class SimpleMemory {
    private static final int MAX = 1000;
    private static final SimpleMemory sInstance = new SimpleMemory();
    /**
     * The LinkedHashMap keeps insertion order, so the eldest entry is the key added first. Adding
     * a key that is already present does not move it to the end.
     */
    private final Set<String> keys = Collections.newSetFromMap(new LinkedHashMap<String, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            // The map drops its eldest entry only once a put makes size() exceed MAX. So after
            // 1001 distinct keys, the first key is gone and 1000 remain.
            return size() > MAX;
        }
    });

    public static SimpleMemory getInstance() {
        return sInstance;
    }

    public synchronized boolean contains(String key) {
        return key != null && keys.contains(key);
    }

    public synchronized void add(String key) {
        if (key != null) {
            keys.add(key);
        }
    }

    public void put(String key) {
        add(key);
    }
}
