package com.cmcm.dynamic.model;

/**
 * Asks the follow feed to reload, when needRefresh is set.
 */
public class RefreshFollowEvent {
    public boolean needRefresh;

    public RefreshFollowEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
