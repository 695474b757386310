package com.cmcm.user.personal.bo;

import com.cmcm.user.account.AnchorFriend;

import java.util.ArrayList;
import java.util.List;

/** One photo of a user's photo wall: its id, image, when it was posted, and who liked it. */
public class InsDetailsBo {
    public String id;
    public String url;
    public long pubTime;
    public boolean isLiked;
    public int likeCount;
    public List<AnchorFriend> likeUsers = new ArrayList<AnchorFriend>();
}
