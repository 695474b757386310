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

    public GetMutualFriendMessage(AsyncActionCallback asyncActionCallback, int i, int i2) {
        super(false);
        this.pageIndex = i;
        this.pageSize = i2;
        setCallback(asyncActionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/follow/getFriendListShip";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map hashMap = new HashMap();
        hashMap.put("page_index", this.pageIndex + "");
        hashMap.put("page_size", this.pageSize + "");
        // The account id is sent both as access_token and as tuid.
        hashMap.put("access_token", AccountManager.getInstance().getAccountId());
        hashMap.put("tuid", AccountManager.getInstance().getAccountId());
        return hashMap;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return 2;
        }
        try {
            JSONObject jSONObject = new JSONObject(str);
            // Any status other than 200 fails, including a missing status, which reads as 0.
            if (jSONObject.optInt("status") != 200) {
                return 2;
            }
            // A missing or non-array "data" gives an empty list and still reports success.
            JSONArray optJSONArray = jSONObject.optJSONArray("data");
            List arrayList = new ArrayList();
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, so the next
                    // reads would throw NullPointerException.
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    AnchorFriend anchorFriend = new AnchorFriend();
                    AccountInfo accountInfo = new AccountInfo();
                    accountInfo.uid = optJSONObject.optString("uid");
                    // The name uses "uname" when it is present and non-empty, and otherwise falls
                    // back to "nickname".
                    if (TextUtils.isEmpty(optJSONObject.optString("uname"))) {
                        accountInfo.nickname = optJSONObject.optString("nickname");
                    } else {
                        accountInfo.nickname = optJSONObject.optString("uname");
                    }
                    accountInfo.level = optJSONObject.optLong("level");
                    accountInfo.face = optJSONObject.optString("face");
                    accountInfo.sex = optJSONObject.optString("sex");
                    accountInfo.verifiedStatus = optJSONObject.optInt("is_verified");
                    accountInfo.isRelation = optJSONObject.optInt("relation");
                    accountInfo.wornBadge = optJSONObject.optString("worn_badge");
                    anchorFriend.ship = optJSONObject.optInt("ship");
                    anchorFriend.account = accountInfo;
                    arrayList.add(anchorFriend);
                }
            }
            setResultObject(arrayList);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
