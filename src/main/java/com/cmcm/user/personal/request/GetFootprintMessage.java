package com.cmcm.user.personal.request;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.personal.bo.FootprintsBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFootprintMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int pageIndex;
    private int pageSize;

    public GetFootprintMessage(AsyncActionCallback asyncActionCallback, int i) {
        super(false);
        this.pageIndex = i;
        // The page size is fixed at 30, so only the page index varies.
        this.pageSize = 30;
        setCallback(asyncActionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/voice/selfFoot";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map hashMap = new HashMap();
        hashMap.put("uid", AccountManager.getInstance().getAccountId());
        hashMap.put("page_index", this.pageIndex + "");
        hashMap.put("page_size", this.pageSize + "");
        return hashMap;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            // The status is parsed from a string, so a missing or non-numeric status throws
            // NumberFormatException, which the JSONException handler does not catch.
            int parseInt = Integer.parseInt(jSONObject.optString("status"));
            if (parseInt == 400) {
                return 2;
            }
            // An empty object in "data" means no footprints. This counts as success, with a null
            // result rather than an empty list.
            if (jSONObject.getString("data").equals("{}")) {
                setResultObject(null);
                return 1;
            }
            List arrayList = new ArrayList();
            JSONArray jSONArray = jSONObject.getJSONArray("data");
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    FootprintsBo footprintsBo = new FootprintsBo();
                    footprintsBo.logo = jSONObject2.optString("logo");
                    footprintsBo.verifiedType = jSONObject2.optInt("is_verified", 2);
                    footprintsBo.level = jSONObject2.optLong("level");
                    footprintsBo.sex = jSONObject2.optString("sex");
                    footprintsBo.name = jSONObject2.optString("name");
                    int optInt = jSONObject2.optInt("relation", 0);
                    // Relation codes 50001 and 50008 both count as followed, and every other code
                    // counts as not followed.
                    if (50001 == optInt || 50008 == optInt) {
                        footprintsBo.followState = 1;
                    } else {
                        footprintsBo.followState = 0;
                    }
                    footprintsBo.visitTime = jSONObject2.optLong("time");
                    footprintsBo.uid = jSONObject2.optString("uid");
                    arrayList.add(footprintsBo);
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
