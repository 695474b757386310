package com.cmcm.cmlive.activity.privacy.bean;

/**
 * One user of a privacy list (the users one hides one's lives from). hideState is 1 while the
 * user is hidden.
 */
public class UserItemInfo {
    public String uid;
    public String userId;
    public String targetUid;
    public int sex;
    public String face;
    public String avatarUrl;
    public String nickname;
    public int level;
    public int userLevel;
    public int anchorLevel;
    public int classLevel;
    public int badgeType;
    public int invisible;
    public int hideState;
    public int isVerified;

    public boolean isHidden() {
        return hideState == 1;
    }
}
