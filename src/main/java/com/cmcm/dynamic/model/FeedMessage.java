package com.cmcm.dynamic.model;

import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.UserBO;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed replies' shared result.
 */
public class FeedMessage {

    /**
     * A page of posts (under either list name, one list) with the users heading it, whether more
     * follow, the reply's info and the time to page on from.
     */
    public static class Result {
        public final List<FeedBO> feedList = new ArrayList<>();
        public final List<FeedBO> feeds = feedList;
        public final List<UserBO> users = new ArrayList<>();
        public final List<UserBO> userList = users;
        public final List<UserBO> items = users;
        public Object extra;
        public boolean hasMore;
        public boolean hasNext;
        public boolean hasUnread;
        public JSONObject info;
        public String lastTime;
        public int page;
        public int total;
    }
}
