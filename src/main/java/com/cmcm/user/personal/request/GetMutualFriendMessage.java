/*
 * Fetches a page of the signed-in account's friend list together with each friend's ship value. It
 * sends the page index and size, with the account id as both access_token and tuid.
 * onRawResultContent requires status 200, then maps each element of the data array to an
 * AnchorFriend holding a new AccountInfo. It returns 1 with the list, which is empty when data is
 * absent or not an array. It returns 2 for empty content, any other status or bad JSON.
 */
package com.cmcm.user.personal.request;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMutualFriendMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int pageIndex;
    private int pageSize;

    /**
     * Unlike GetFootprintMessage, the caller chooses the page size as well as the index.
     */
    public GetMutualFriendMessage(AsyncActionCallback asyncActionCallback, int pageIndex, int pageSize) {
        super(false);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        setCallback(asyncActionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/follow/getFriendListShip";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map params = new HashMap();
        params.put("page_index", this.pageIndex + "");
        params.put("page_size", this.pageSize + "");
        params.put("access_token", AccountManager.getInstance().getAccountId());
        params.put("tuid", AccountManager.getInstance().getAccountId());
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // Null or empty content fails with 2 before parsing.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            // optInt yields 0 for a missing or non-numeric status, so such a response fails with 2
            // like any status other than 200.
            if (json.optInt("status") != 200) {
                return 2;
            }
            // optJSONArray returns null when data is missing or is not an array, for example "{}".
            // The result is then an empty list with a return of 1, not a failure.
            JSONArray friendArray = json.optJSONArray("data");
            List friends = new ArrayList();
            if (friendArray != null) {
                for (int i = 0; i < friendArray.length(); i++) {
                    JSONObject friendJson = friendArray.optJSONObject(i);
                    AnchorFriend anchorFriend = new AnchorFriend();
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.uid = friendJson.optString("uid");
                    // uname takes precedence; nickname is used only when uname is missing or
                    // empty.
                    if (TextUtils.isEmpty(friendJson.optString("uname"))) {
                        accountInfo.nickname = friendJson.optString("nickname");
                    } else {
                        accountInfo.nickname = friendJson.optString("uname");
                    }
                    accountInfo.level = friendJson.optLong("level");
                    accountInfo.face = friendJson.optString("face");
                    accountInfo.sex = friendJson.optString("sex");
                    accountInfo.verifiedStatus = friendJson.optInt("is_verified");
                    // relation is stored as received, without the 50001/50008 follow mapping the
                    // footprint and like-list parsers apply.
                    accountInfo.isRelation = friendJson.optInt("relation");
                    accountInfo.wornBadge = friendJson.optString("worn_badge");
                    anchorFriend.ship = friendJson.optInt("ship");
                    anchorFriend.account = accountInfo;
                    friends.add(anchorFriend);
                }
            }
            setResultObject(friends);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
