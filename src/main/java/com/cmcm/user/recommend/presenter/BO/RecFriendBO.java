package com.cmcm.user.recommend.presenter.BO;

/** A user recommended as a friend: who, why (desc), and whether the user follows them already. */
public class RecFriendBO {
    public String uid;
    public String nickname;
    public String face;
    public int level;
    public String desc;
    public boolean followed;
}
