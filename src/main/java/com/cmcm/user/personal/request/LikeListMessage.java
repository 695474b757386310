/*
 * Fetches the users who liked a post, identified by sid and a time value. It returns them in an
 * InsDetailsBo whose likeUsers list and likeCount come from data.list and data.total. Each entry
 * is built with AnchorFriend.fromJson, then given its like time and a follow flag. Status 400 or
 * bad JSON returns 2; any other outcome returns 1.
 */
package com.cmcm.user.personal.request;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.personal.bo.InsDetailsBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String sid;
    private long time;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/like/getlist";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map params = new HashMap();
        params.put("sid", this.sid + "");
        params.put("time", this.time + "");
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        int status;
        List<AnchorFriend> likeUsers;
        AnchorFriend friend;
        try {
            JSONObject json = new JSONObject(content);
            status = Integer.parseInt(json.optString("status"));
            // Only 400 fails early; other statuses still go on to read data, and a missing data
            // object throws into the catch.
            if (status == 400) {
                return 2;
            }
            InsDetailsBo insDetailsBo = new InsDetailsBo();
            likeUsers = new ArrayList<>();
            JSONObject data = json.getJSONObject("data");
            JSONArray userArray = data.optJSONArray("list");
            // likeCount is the server's total, not the size of the list returned on this page; a
            // missing total gives 0.
            int total = data.optInt("total");
            if (userArray != null) {
                for (int i = 0; i < userArray.length(); i++) {
                    json = userArray.getJSONObject(i);
                    // The entry is first built by fromJson, then lastActiveTime and ship are set
                    // on top of it.
                    friend = AnchorFriend.fromJson(json);
                    friend.lastActiveTime = json.optLong("time");
                    int relation = json.optInt("relation");
                    // Same mapping as the footprint parser: 50001 or 50008 gives ship 1, and
                    // anything else, including a missing relation, gives 0.
                    if (50001 == relation || 50008 == relation) {
                        friend.ship = 1;
                    } else {
                        friend.ship = 0;
                    }
                    // This check runs after friend has already been dereferenced, so a null
                    // would have thrown before reaching it.
                    if (friend != null) {
                        likeUsers.add(friend);
                    }
                }
            }
            insDetailsBo.likeUsers = likeUsers;
            insDetailsBo.likeCount = total;
            setResultObject(insDetailsBo);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

    protected LikeListMessage() {
        super(false);
    }
}
