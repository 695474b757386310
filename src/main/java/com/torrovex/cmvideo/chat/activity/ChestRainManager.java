package com.torrovex.cmvideo.chat.activity;

import android.view.ViewGroup;

/**
 * A room's chest rain: the layer the rain falls over (the room's content area, whose size the
 * call and PK views take as theirs), the coin count the rain shows, and the quality mode its
 * effects follow (0 high, 1 low, as the room's quality switch reads it). It runs while the room
 * is active and stops for good when the viewer leaves.
 */
public class ChestRainManager {
    public static final int QUALITY_HIGH = 0;
    public static final int QUALITY_LOW = 1;

    private final ViewGroup layer;
    private int qualityMode = QUALITY_HIGH;
    private long coins;
    private boolean active = true;
    private boolean exited;

    public ChestRainManager(ViewGroup layer) {
        this.layer = layer;
    }

    public final int getQualityMode() {
        return qualityMode;
    }

    public final void setQualityMode(int mode) {
        qualityMode = mode == QUALITY_LOW ? QUALITY_LOW : QUALITY_HIGH;
    }

    /** The coin count shown with the rain; negative counts show as 0. */
    public final void updateCoins(long count) {
        coins = Math.max(0L, count);
    }

    /** The same count under the name the replay rooms use. */
    public final void updateGold(long count) {
        updateCoins(count);
    }

    public final long getCoins() {
        return coins;
    }

    public final int getContentHeight() {
        return layer != null ? layer.getHeight() : 0;
    }

    public final int getContentWidth() {
        return layer != null ? layer.getWidth() : 0;
    }

    /** The rain runs only while the room is active and the viewer has not left. */
    public final boolean isRunning() {
        return active && !exited;
    }

    public final void setActive(boolean isActive) {
        active = isActive;
    }

    /** The viewer left the room; a cleared exit also drops the coin count. */
    public final void exitRoom(boolean clear) {
        exited = true;
        if (clear) {
            coins = 0L;
        }
    }
}
