/*
 * Session HTTP request that posts page, pageSize, type and title as a URL-encoded form to the
 * server's VideoActivity/getActionList endpoint. The reply is parsed into a TagListResult of tag
 * titles and counts plus a hasNext value. The constructor stores the parameters and the callback
 * before calling build(). onRawResultContent returns 1 with a result when the status is 200, and 2
 * with a null result otherwise.
 */
package com.cmcm.shortvideo;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortTagListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int page;
    private int pageSize;
    private String type;
    private String title;



    public ShortTagListMessage(int page, int pageSize, String type, String title, AsyncActionCallback callback) {
        super(true);
        this.page = page;
        this.pageSize = pageSize;
        this.type = type;
        this.title = title;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getServerAddress() + "/VideoActivity/getActionList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters; everything goes in the POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        StringBuilder builder = new StringBuilder();
        try {
            // Example: page 2, pageSize 20, type "a" and a null title give
            // page=2&pageSize=20&type=a&title=null, since "" + null yields the text null.
            builder
                    .append("page=" + URLEncoder.encode("" + page, "UTF-8"))
                    .append("&pageSize=" + URLEncoder.encode("" + pageSize, "UTF-8"))
                    .append("&type=" + URLEncoder.encode("" + type, "UTF-8"))
                    .append("&title=" + URLEncoder.encode("" + title, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return builder.toString().trim();
    }

    @Override
    public int onRawResultContent(String str) {
        // Stays 2 for an empty body, a status other than 200, or any JSON error such as a missing
        // status or data field.
        int result = 2;
        TagListResult resultObject = null;

        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                int status = jsonObject.getInt("status");
                if (status == 200) {
                    jsonObject = jsonObject.getJSONObject("data");
                    resultObject = parseTagList(jsonObject);
                    result = 1;
                }

            } catch (JSONException e) {
                // ignore
            }
        }
        // Set in every case, and null whenever the result is 2.
        setResultObject(resultObject);
        return result;
    }

    private TagListResult parseTagList(JSONObject jsonObj) {
        // A missing list leaves tags null rather than empty; a missing hasnext gives 0, and a
        // missing title or num gives an empty string.
        JSONArray array = jsonObj.optJSONArray("list");
        TagListResult result = new TagListResult();
        if (array != null) {
            result.tags = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj != null) {
                    ShortTagInfo tag = new ShortTagInfo();
                    tag.title = obj.optString("title");
                    tag.num = obj.optString("num");
                    result.tags.add(tag);
                }
            }
        }
        result.hasNext = jsonObj.optInt("hasnext");
        return result;
    }

    public class TagListResult {

        public List<ShortTagInfo> tags;
        public int hasNext;
    }
    public class ShortTagInfo {
        public String title;
        public String num;
    }
}
