package com.cmcm.live.utils.cache;

import com.cmcm.live.utils.ImageSize;

public final class MemoryCacheUtils {
    private MemoryCacheUtils() {
    }

    /** The key of a decoded bitmap: its uri and the size it was decoded for. */
    public static String generateKey(String uri, ImageSize size) {
        return uri + "_" + size.width + "x" + size.height;
    }
}
