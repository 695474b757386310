package com.cmcm.user.fansgroup.model;

/** Posted on the event bus when a user joined a host's fan group. */
public class JoinSuccessInfo {
    public String hostId;
    public String userId;

    public JoinSuccessInfo(String hostId, String userId) {
        this.hostId = hostId;
        this.userId = userId;
    }
}
