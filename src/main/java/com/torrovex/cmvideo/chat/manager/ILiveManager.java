package com.torrovex.cmvideo.chat.manager;

/**
 * The base of a live room's manager: it knows its context and is reset when the live ends.
 */
public abstract class ILiveManager {
    protected final ILiveContext liveContext;

    public ILiveManager(ILiveContext context) {
        this.liveContext = context;
    }

    /** Drops what the manager shows or holds for the current live. */
    public abstract void reset();
}
