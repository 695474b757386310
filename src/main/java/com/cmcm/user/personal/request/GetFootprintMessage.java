/*
 * Fetches one page of the signed-in account's footprint list, 30 entries per page, and parses each
 * entry into a FootprintsBo. The constructor fixes the page size, registers the callback and calls
 * build. getGetTextParam sends the account id with the page index and size. onRawResultContent
 * returns 2 for status 400 or bad JSON. It returns 1 otherwise, with a null result for an empty
 * data object or with the list of entries.
 */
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

    public GetFootprintMessage(AsyncActionCallback asyncActionCallback, int pageIndex) {
        super(false);
        this.pageIndex = pageIndex;
        // The page size is fixed at 30; callers choose only the page index.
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
        Map params = new HashMap();
        params.put("uid", AccountManager.getInstance().getAccountId());
        params.put("page_index", this.pageIndex + "");
        params.put("page_size", this.pageSize + "");
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A missing or non-numeric status makes parseInt throw NumberFormatException, which is
            // not a JSONException and so is not caught here.
            int status = Integer.parseInt(json.optString("status"));
            // Only 400 is treated as failure; any other status goes on to read data.
            if (status == 400) {
                return 2;
            }
            // An empty data object is detected by its text "{}" and counts as success with a null
            // result. getString throws when data is absent, giving 2.
            if (json.getString("data").equals("{}")) {
                setResultObject(null);
                return 1;
            }
            List footprints = new ArrayList();
            // getJSONArray throws when data is neither "{}" nor an array, which ends in a return
            // of 2.
            JSONArray footprintArray = json.getJSONArray("data");
            if (footprintArray != null) {
                for (int i = 0; i < footprintArray.length(); i++) {
                    JSONObject footprintJson = footprintArray.getJSONObject(i);
                    FootprintsBo footprintsBo = new FootprintsBo();
                    footprintsBo.logo = footprintJson.optString("logo");
                    // Unlike the other fields, is_verified defaults to 2 when absent.
                    footprintsBo.verifiedType = footprintJson.optInt("is_verified", 2);
                    footprintsBo.level = footprintJson.optLong("level");
                    footprintsBo.sex = footprintJson.optString("sex");
                    footprintsBo.name = footprintJson.optString("name");
                    int relation = footprintJson.optInt("relation", 0);
                    // A relation of 50001 or 50008 sets followState 1; every other value,
                    // including the default 0, sets 0.
                    if (50001 == relation || 50008 == relation) {
                        footprintsBo.followState = 1;
                    } else {
                        footprintsBo.followState = 0;
                    }
                    footprintsBo.visitTime = footprintJson.optLong("time");
                    footprintsBo.uid = footprintJson.optString("uid");
                    footprints.add(footprintsBo);
                }
            }
            setResultObject(footprints);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }
}
