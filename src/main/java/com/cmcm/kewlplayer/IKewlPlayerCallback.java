package com.cmcm.kewlplayer;

/**
 * Told by a player of its state: prepared, info and error codes, the end of the video and the
 * playing position on each tick.
 */
public interface IKewlPlayerCallback {

    void onPlayerPrepared();

    void onPlayerEnd();

    void onPlayerInfo(int what, int extra);

    void onPlayerError(int what, int extra);

    void onPlayerPlayingTick(long tick, long total);
}
