package com.cmcm.live.utils;

/**
 * A target size in pixels for an image load; also part of the memory cache key.
 */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
