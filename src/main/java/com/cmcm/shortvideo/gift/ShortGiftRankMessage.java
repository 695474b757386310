/*
 * Fetches the senders of a short video's gifts with a GET to the API host's giftrank path,
 * carrying vid and feed_id, and turns the JSON answer into ShortGiftRankBean objects. The
 * constructor stores both ids and the callback before it calls build(). onRawResultContent answers
 * 1 with the list set as the result object, or 2 when the status is not 200 or the JSON cannot be
 * parsed.
 */
package com.cmcm.shortvideo.gift;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The senders of a short video's gifts; code 1 with a List of ShortGiftRankBean. */
public class ShortGiftRankMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String videoId;
    private final String feedId;

    public ShortGiftRankMessage(String videoId, String feedId, AsyncActionCallback callback) {
        super(true);
        this.videoId = videoId;
        this.feedId = feedId;
        userGETMethod();
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/video/giftrank";
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap<>();
        // A null id is sent as an empty string, so the map never holds a null value.
        params.put("vid", videoId == null ? "" : videoId);
        params.put("feed_id", feedId == null ? "" : feedId);
        return params;
    }

    @Override
    protected String getPostTextParam() {
        return null;
    }

    @Override
    protected int onRawResultContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            // A missing status reads as 0 through optInt, so it fails here too, with no result
            // object set.
            if (json.optInt("status") != 200) {
                return 2;
            }
            JSONObject data = json.optJSONObject("data");
            // A missing data object or list is not a failure: the loop never runs and code 1 comes
            // back with an empty list.
            JSONArray list = data == null ? null : data.optJSONArray("list");
            List<ShortGiftRankBean> gifts = new ArrayList<>();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so list positions may not match
                // the answer's indexes.
                if (item == null) {
                    continue;
                }
                ShortGiftRankBean bean = new ShortGiftRankBean();
                bean.uid = item.optString("uid");
                bean.nickname = item.optString("nickname");
                bean.avatarUrl = item.optString("face");
                // The fallback "0" matches the bean's default when is_verified is absent.
                bean.verifiedType = item.optString("is_verified", "0");
                bean.starNum = item.optInt("star_num");
                bean.starValue = item.optLong("star_value");
                bean.coinNum = item.optInt("coin_num");
                bean.coinValue = item.optInt("coin_value");
                bean.sendTime = item.optLong("send_time");
                gifts.add(bean);
            }
            setResultObject(gifts);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
