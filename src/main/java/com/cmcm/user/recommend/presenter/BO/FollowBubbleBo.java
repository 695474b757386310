package com.cmcm.user.recommend.presenter.BO;

import com.cmcm.user.account.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed users with news that the follow bubble shows; items and accounts are one list
 * under the names its readers use.
 */
public class FollowBubbleBo {
    public List<AccountInfo> accounts = new ArrayList<AccountInfo>();
    public List<AccountInfo> items = accounts;
}
