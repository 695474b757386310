package com.cmcm.user.recommend.presenter.BO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A page of recommended friends: the friends, whether more follow (moreFlag "1"), the count and
 * cursor the server continues from (total, cursor), the page, the list's tag and info, and the
 * users the server already left out (excludeSet).
 */
public class RecFriendData {
    public List<RecFriendBO> friends = new ArrayList<RecFriendBO>();
    public String moreFlag;
    public String total;
    public String cursor;
    public String page;
    public String tag;
    public String info;
    public Set<String> excludeSet = new HashSet<String>();
}
