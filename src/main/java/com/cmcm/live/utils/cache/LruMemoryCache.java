/*
 * Holds bitmaps in an access-ordered LinkedHashMap with a running byte total; put adds the new
 * bitmap's size, subtracts any bitmap it replaced, then trims. get refreshes an entry's recency.
 * Every public method is synchronized on the cache, so size and map change together.
 */
package com.cmcm.live.utils.cache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept by access order, bounded by their byte count (an eighth of the heap by default).
 */
public class LruMemoryCache {
    /**
     * The true flag makes iteration run from least to most recently accessed, which is the order
     * trimToSize evicts in.
     */
    private final LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>(0, 0.75f, true);
    private final int maxSize;
    private int size;

    public LruMemoryCache() {
        // Example: a 256 MB heap limit gives a 32 MB budget.
        this((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    public LruMemoryCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public final synchronized Bitmap get(String key) {
        return key == null ? null : this.map.get(key);
    }

    public final synchronized boolean put(String key, Bitmap value) {
        if (key == null || value == null) {
            return false;
        }
        this.size += sizeOf(value);
        Bitmap previous = this.map.put(key, value);
        if (previous != null) {
            this.size -= sizeOf(previous);
        }
        trimToSize(this.maxSize);
        return true;
    }

    public final synchronized Bitmap remove(String key) {
        Bitmap previous = this.map.remove(key);
        if (previous != null) {
            this.size -= sizeOf(previous);
        }
        return previous;
    }

    /** Drops the least recently used entries until the total is at most maxSize; -1 empties it. */
    public final synchronized void trimToSize(int maxSize) {
        Iterator<Map.Entry<String, Bitmap>> it = this.map.entrySet().iterator();
        while (this.size > maxSize && it.hasNext()) {
            // Eviction starts from the eldest entry, so a bitmap larger than the whole budget is
            // removed right after its put.
            this.size -= sizeOf(it.next().getValue());
            it.remove();
        }
        if (this.map.isEmpty()) {
            this.size = 0;
        }
    }

    private static int sizeOf(Bitmap bitmap) {
        // Bytes per row times rows; e.g. a 100x100 ARGB_8888 bitmap gives 400 x 100 = 40000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
