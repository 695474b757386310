package com.cmcm.dynamic.presenter.bo;

/**
 * One user who liked a post.
 */
public class LikeBO {
    public String uid;
    public String userId;
    public String nickname;
    public String avatar;
    public String gender;
    public int level;
    public int verifiedStatus;
    /** How the viewer follows the liker, as the follow reply's code (50001 followed, 50009 not). */
    public int followStatus;
}
