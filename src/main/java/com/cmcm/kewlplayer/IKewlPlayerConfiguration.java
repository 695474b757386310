package com.cmcm.kewlplayer;

/**
 * The settings a KewlPlayerVideoHolder plays with. Every member has the player's plain default,
 * so an implementation overrides only what it changes.
 */
public interface IKewlPlayerConfiguration {

    /** Whether the video starts again from the beginning when it ends. */
    default boolean isLooping() {
        return false;
    }

    /** Whether playback starts by itself once the video is prepared. */
    default boolean isAutoStart() {
        return true;
    }

    /** Milliseconds between two onPlayerPlayingTick calls. */
    default long getTickInterval() {
        return 500L;
    }
}
