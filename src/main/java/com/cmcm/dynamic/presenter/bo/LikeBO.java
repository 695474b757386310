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
}
