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
        Map hashMap = new HashMap();
        hashMap.put("sid", this.sid + "");
        hashMap.put("time", this.time + "");
        return hashMap;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String str) {
        int i;
        List<AnchorFriend> arrayList;
        AnchorFriend fromJson;
        try {
            JSONObject jSONObject2 = new JSONObject(str);
            i = Integer.parseInt(jSONObject2.optString("status"));
            // Only status 400 is rejected; any other status goes on to parse "data".
            if (i == 400) {
                return 2;
            }
            InsDetailsBo insDetailsBo = new InsDetailsBo();
            arrayList = new ArrayList<>();
            JSONObject jSONObject3 = jSONObject2.getJSONObject("data");
            // A missing "list" gives an empty list while "total" is still reported as the like
            // count.
            JSONArray optJSONArray = jSONObject3.optJSONArray("list");
            int optInt = jSONObject3.optInt("total");
            if (optJSONArray != null) {
                for (int i3 = 0; i3 < optJSONArray.length(); i3++) {
                    jSONObject2 = optJSONArray.getJSONObject(i3);
                    fromJson = AnchorFriend.fromJson(jSONObject2);
                    fromJson.lastActiveTime = jSONObject2.optLong("time");
                    int optInt2 = jSONObject2.optInt("relation");
                    // Relation codes 50001 and 50008 both set ship to 1, and every other code sets
                    // it to 0.
                    if (50001 == optInt2 || 50008 == optInt2) {
                        fromJson.ship = 1;
                    } else {
                        fromJson.ship = 0;
                    }
                    // This check runs after fromJson has already been dereferenced, so a null
                    // would have thrown before reaching it.
                    if (fromJson != null) {
                        arrayList.add(fromJson);
                    }
                }
            }
            insDetailsBo.likeUsers = arrayList;
            insDetailsBo.likeCount = optInt;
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
