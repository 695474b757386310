package com.cmcm.user.personal;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.user.personal.request.GetMutualFriendMessage;

/**
 * The user's friends (the users that user and account follow both ways), a page at a time; the
 * result is a List of AnchorFriend.
 */
public class PersonalDataMgr {
    private static PersonalDataMgr instance;

    private PersonalDataMgr() {
    }

    /** Creates the manager once; later calls keep it. */
    public static synchronized void init() {
        if (instance == null) {
            instance = new PersonalDataMgr();
        }
    }

    public static synchronized PersonalDataMgr getInstance() {
        init();
        return instance;
    }

    public final void loadFriends(AsyncActionCallback callback, int page, int pageSize) {
        HttpManager.sendRequest(new GetMutualFriendMessage(callback, page, pageSize));
    }

    public static void fetchFriends(AsyncActionCallback callback, int page, int pageSize) {
        getInstance().loadFriends(callback, page, pageSize);
    }
}
