package com.cmcm.cmlive.activity.event;

/**
 * Asks the video lists to scroll to the top and refresh; pending tells that a refresh waited for
 * the home tab to show.
 */
public class RefreshEvent {
    public boolean pending;

    public RefreshEvent(boolean pending) {
        this.pending = pending;
    }
}
