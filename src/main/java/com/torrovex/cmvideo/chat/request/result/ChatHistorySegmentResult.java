/*
 * Builds a signed POST to the API host's chat/recordSegments path with the live's vid. On success
 * it stores the segments array as JSON text with setResultObject, not as a parsed list. The caller
 * rebuilds a JSONArray from that text and passes it to parseSegments to get ChatHistorySegment
 * objects. The constructor stores vid, sets the callback and calls build().
 */
package com.torrovex.cmvideo.chat.request.result;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the pieces that a live's chat record is kept in: the callback gets result 2 with the JSON
 * array of the pieces as text, which parseSegments reads.
 */
public class ChatHistorySegmentResult extends SessionManager.BaseSessionHttpMsg2 {
    private final String vid;

    /** One piece of a chat record: where to fetch it, and the seconds of the live it covers. */
    public static class ChatHistorySegment {
        public String url = "";
        public long start;
        public long end;
    }

    public ChatHistorySegmentResult(String vid, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        setCallback(callback);
        build();
    }

    /**
     * Returns an empty list for a null array. Entries that are not objects, or whose url is
     * missing or empty, are skipped, and start or end default to 0. For example,
     * [{"url":"a","start":0,"end":60},{"url":""}] yields one piece covering 0 to 60.
     */
    public static ArrayList<ChatHistorySegment> parseSegments(JSONArray array) {
        ArrayList<ChatHistorySegment> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && !TextUtils.isEmpty(o.optString("url"))) {
                ChatHistorySegment segment = new ChatHistorySegment();
                segment.url = o.optString("url");
                segment.start = o.optLong("start");
                segment.end = o.optLong("end");
                list.add(segment);
            }
        }
        return list;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/chat/recordSegments";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // A null vid is sent as "".
        params.put("vid", vid == null ? "" : vid);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        // Here 1 means failure and 2 means success, the opposite of the other requests around it.
        if (TextUtils.isEmpty(rawResult)) {
            return 1;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            JSONObject data = json.optJSONObject("data");
            JSONArray segments = data == null ? null : data.optJSONArray("segments");
            // A status of 200 without a segments array also returns 1, so a stored result always
            // holds an array's text.
            if (json.optInt("status") != 200 || segments == null) {
                return 1;
            }
            // Stores the array as its JSON text; parseSegments needs a JSONArray built from it
            // again.
            setResultObject(segments.toString());
            return 2;
        } catch (JSONException e) {
            return 1;
        }
    }
}
