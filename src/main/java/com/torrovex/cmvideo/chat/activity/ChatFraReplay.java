package com.torrovex.cmvideo.chat.activity;

/**
 * The chat of a replay: a recorded live played back with ChatFraCommon's player controls, seek bar
 * and comments. Its live has ended and its host is not on air.
 */
public class ChatFraReplay extends ChatFraCommon {

    @Override
    public boolean isLiveEnded() {
        return true;
    }

    @Override
    public boolean isAnchorOnline() {
        return false;
    }
}
