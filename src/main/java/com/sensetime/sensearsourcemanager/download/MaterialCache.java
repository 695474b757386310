/*
 * Tracks downloaded material files in an LRU cache weighted by Entry.size, deleting a file from
 * cacheDir when its entry is evicted.
 */
package com.sensetime.sensearsourcemanager.download;

import android.util.LruCache;

import java.io.File;

public class MaterialCache extends LruCache {
    private String cacheDir;

    /**
     * LruCache sums these weights against maxSize, so size must not change while the entry is
     * cached.
     */
    protected int sizeOf(Object key, Object value) {
        MaterialCache.Entry entry = (MaterialCache.Entry) value;
        return entry.size;
    }

    protected void entryRemoved(boolean evocted, Object key, Object oldValue, Object newValue) {
        MaterialCache.Entry entry = (MaterialCache.Entry)oldValue;
        // Only evictions delete the file; explicit removal or replacement by put passes evicted as
        // false.
        if (evocted && entry != null) {
            File file = new File(cacheDir + File.separator + entry.fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Evicts least recently used entries until the total weight is at most maxSize, deleting their
     * files.
     */
    public void trimToSize(int maxSize) {
        super.trimToSize(maxSize);
    }

    /**
     * Starts with no effective size limit (maxSize Integer.MAX_VALUE).
     */
    protected MaterialCache() {
        super(Integer.MAX_VALUE);
    }

    public static class Entry {
        String fileName;
        int size;

        public Entry() {
        }
    }

    public  interface Listener {
    }
    public interface  Callback2 {
    }
}
