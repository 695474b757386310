/*
 * Requests one page of chartlet stickers, 50 per page, and parses the reply into a
 * ChartletListResult. The constructor sets the page and callback and then builds the request. The
 * page number and page size go in the query string, with no POST body. onRawResultContent checks
 * the status, passes data to parseChartlets and stores the result object.
 */
package com.cmcm.cmlive.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoChartletMessage extends SessionManager.BaseSessionHttpMsg2 {

    private int page;

    private int pageSize;

    /**
     * Inner classes that are not static, so instances need an enclosing VideoChartletMessage, as
     * in parseChartlets.
     */
    public class ChartletInfo {

        public int index;

        public String imageUrl;

        public String name;
    }

    public class ChartletListResult {

        public List<ChartletInfo> chartlets;

        public int hasNext;
    }

    public VideoChartletMessage(int page, AsyncActionCallback callback) {
        super(true);
        this.page = page;
        this.pageSize = 50;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/video/stickers";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> queryStr = new HashMap<String, String>();
        queryStr.put("page", Integer.toString(page));
        queryStr.put("pageSize", Integer.toString(pageSize));
        return queryStr;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        ChartletListResult result = null;
        // 1 = success, 2 = failure
        int code = 2;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject response = new JSONObject(content);
                // A missing status or data object throws JSONException and leaves code 2 with a
                // null result. parseChartlets never returns null, so code 1 always comes with a
                // result.
                if (response.getInt("status") == 200) {
                    result = parseChartlets(response.getJSONObject("data"));
                    code = 1;
                }
            } catch (JSONException e) {
            }
        }
        setResultObject(result);
        return code;
    }

    private ChartletListResult parseChartlets(JSONObject data) {
        JSONArray jarray = data.optJSONArray("list");
        ChartletListResult chartletList = new ChartletListResult();
        // chartlets stays null when list is missing and is empty when list is empty, so callers
        // must check both.
        if (jarray != null) {
            chartletList.chartlets = new ArrayList<ChartletInfo>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject chartlet = jarray.optJSONObject(i);
                // Entries that are not objects are skipped, so the result can be shorter than the
                // JSON list.
                if (chartlet != null) {
                    ChartletInfo info = new ChartletInfo();
                    info.index = chartlet.optInt("index");
                    info.name = chartlet.optString("name");
                    info.imageUrl = chartlet.optString("img");
                    chartletList.chartlets.add(info);
                }
            }
        }
        // optInt gives 0 when hasnext is missing.
        chartletList.hasNext = data.optInt("hasnext");
        return chartletList;
    }
}
