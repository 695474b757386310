package com.cmcm.dynamic.presenter.bo;

import com.cmcm.homepage.followguide.FollowOperateBo;

import java.util.ArrayList;
import java.util.List;

/**
 * A followed user at the head of the follow feed (type 1 the user's own row, 2 the official
 * account, 3 an operation): who it is, its unread short videos (their ids
 * and the first one's cover and url) and how the follow guide shows it.
 */
public class UserBO {
    public String uid;
    public String nickname;
    public String face;
    public String sex;
    public String isVerified;
    public int unreadCount;
    public String rid;
    public int type;
    public int status;
    public int recommendType;
    /** "1" while the user has short videos not seen yet (the host's "unread"). */
    public String newFlag;
    public boolean reported;
    public String link;
    public int videoCount;
    public List<String> videoIds = new ArrayList<>();
    public List<String> vids = videoIds;
    public String firstVideoId;
    public String firstVideoCover;
    public String firstVideoUrl;
    /** The operation a business row (type 3) leads to. */
    public FollowOperateBo followOperate;
}
