package com.cmcm.letter.Presenter;

import com.cmcm.letter.data.DataControllCb;
import com.cmcm.letter.data.UserInfo;

import java.util.ArrayList;

/**
 * Database read callback for the follow list. It adds no handling of its own beyond the base
 * class; the StringBuilder is built and then discarded.
 */
final class FollowManager$1 extends DataControllCb {
    final FollowManager manager;
    final FollowManager.QueryFollowCallBack callBack;

    FollowManager$1(FollowManager followManager, FollowManager.QueryFollowCallBack queryCallBack) {
        manager = followManager;
        callBack = queryCallBack;
    }

    @Override
    public final void onUsersLoadedWithCount(int result, int count, ArrayList<UserInfo> users) {
        super.onUsersLoadedWithCount(result, count, users);
        if (users != null) {
            new StringBuilder("query from db size=").append(users.size());
        }
    }
}
