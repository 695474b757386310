/*
 * Fetches the filter list from the API host's beauty-filter config endpoint and turns the response
 * into FilterItem objects. The constructor sets the callback and then calls build(), so the
 * request is prepared when it is created. The response text is handled by onRawResultContent,
 * which parses the "data" array through parseFilterItems and stores a Result with setResultObject.
 */
package com.cmcm.filter.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.filter.view.FilterItem;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterListMessage extends SessionManager.BaseSessionHttpMsg2 {


    public FilterListMessage(AsyncActionCallback callback) {
        super(true);
        this.setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        final String baseUrl = ServerAddressUtils.getApiHost() + "/anchor/beautyFilterConfig";
        return baseUrl;
    }

    @Override
    public String getPostTextParam() {
        // No POST body is sent, and the query map is empty, so the request carries no parameters
        // of its own.
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> map = new HashMap<>();
        return map;
    }

    @Override
    public int onRawResultContent(String sStatusCode) {
        if (TextUtils.isEmpty(sStatusCode)) {
            return 2;
        }

        try {
            JSONObject obj = new JSONObject(sStatusCode);
            JSONArray items = obj.optJSONArray("data");
            FilterListMessage.Result result = new FilterListMessage.Result();
            result.items = parseFilterItems(items);
            if (null != result.items) {
                setResultObject(result);
            }
            return 1;


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Returns null for a missing or empty array, otherwise one FilterItem per element in order.
     * Missing keys fall back to "" or 0 through optString and optInt. sourceType is set to -1,
     * which is not 0, so FilterItemView applies the status display to these items.
     */
    private static ArrayList<FilterItem> parseFilterItems(JSONArray items) {

        if (null == items || items.length() <= 0) {
            return null;
        }
        ArrayList<FilterItem> list = new ArrayList<FilterItem>();
        list.clear();
        JSONObject item = null;

        for (int j = 0; j < items.length(); ++j) {
            item = items.optJSONObject(j);
            FilterItem beauty = new FilterItem();
            String imageName = item.optString("imageName");

            int anchorLevel = item.optInt("anchor_level");
            String name = item.optString("filterName");
            String filterZip = item.optString("filterZip");
            String zipName = item.optString("filterZipName");
            int filterId = item.optInt("filterID");

            beauty.imageName = imageName;
            beauty.anchorLevel = anchorLevel;
            beauty.name = name;
            beauty.filterZip = filterZip;
            beauty.zipName = zipName;
            beauty.filterId = filterId;
            beauty.sourceType = -1;

            list.add(beauty);

        }
        return list;
    }

    public static class Result {
        public ArrayList<FilterItem> items = null;
    }

}
