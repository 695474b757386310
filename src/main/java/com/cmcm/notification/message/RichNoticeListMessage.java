/*
 * Asks the server for one page of the hosts the user gave to, with a page size of 20, by a signed
 * POST to /notice/richList. It parses the reply into a Result that holds RichItemInfo items and a
 * more-pages flag, and sets that Result as the result object.
 */
package com.cmcm.notification.message;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.bean.RichItemInfo;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One page of the hosts the user gave to, with their notice switches:
 * {"status":200,"data":{"list":[...],"has_more":1}}.
 */
public class RichNoticeListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final int page;

    public static class Result {
        public ArrayList<RichItemInfo> items = new ArrayList<>();
        public boolean hasMore;
    }

    /**
     * The page and the callback are stored before build() is called.
     */
    public RichNoticeListMessage(int page, AsyncActionCallback callback) {
        super(false);
        this.page = page;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/notice/richList";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        // The page size is fixed at 20, and how the page numbers count is left to the server.
        params.put("pagesize", "20");
        return SignatureGen.buildSignedParams(params);
    }

    @Override
    protected int onRawResultContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // Any status but 200 returns 2 and sets no result object.
            if (json.optInt("status") != 200) {
                return 2;
            }
            Result result = new Result();
            JSONObject data = json.optJSONObject("data");
            // A reply without data still counts as success, with an empty list and hasMore false.
            if (data != null) {
                JSONArray list = data.optJSONArray("list");
                // A missing list ends the loop at once, and entries that are not objects are
                // skipped, so items can be shorter than the list.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject jo = list.optJSONObject(i);
                    if (jo != null) {
                        result.items.add(RichItemInfo.parse(jo));
                    }
                }
                // Only a value of exactly 1 means more pages; 0, a missing value or any other
                // number means none.
                result.hasMore = data.optInt("has_more") == 1;
            }
            setResultObject(result);
            return 1;
        } catch (Exception e) {
            // Malformed JSON also returns 2.
            return 2;
        }
    }
}
