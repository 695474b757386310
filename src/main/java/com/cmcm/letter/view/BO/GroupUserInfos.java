/*
 * Plain holder for a titled list of users with a count and a more-to-load flag.
 */
package com.cmcm.letter.view.BO;

import com.cmcm.letter.data.UserInfo;

import java.util.List;

public class GroupUserInfos {

    public String title;

    public boolean hasMore;

    public int count;

    public List<UserInfo> users;
}
