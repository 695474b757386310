/*
 * Requests the bonus gift list for a video from the giftV2 redpktTaskLists endpoint and parses it
 * into a Result holding the gifts, danmakuGold, area and countryCode. The constructor stores the
 * video id and callback and calls build(). getGetTextParam sends vid with a fixed ptver of 8, and
 * onRawResultContent stores the parsed Result through setResultObject, returning 1 on success and
 * 2 otherwise.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryBonusGiftListMessageV2 extends SessionManager.BaseSessionHttpMsg2 {
    private String videoId;

    public QueryBonusGiftListMessageV2(String vid, AsyncActionCallback cb) {
        super(false);
        videoId = vid;
        setCallback(cb);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/giftV2/redpktTaskLists";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> ret = new HashMap<String, String>();
        ret.put("vid", videoId);
        ret.put("ptver", "8");
        return ret;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            Result result = new Result();

            result.gifts = new ArrayList<IGiftComBo>();
            JSONObject jObj = new JSONObject(content);
            // data is fetched as text and parsed again, so an object sent either directly or as an
            // encoded JSON string is accepted.
            JSONObject data = new JSONObject(jObj.getString("data"));
            result.danmakuGold = data.optInt("danmakuGold", 0);
            result.countryCode = data.optString("countryCode");
            result.area = data.optString("area");


            // getJSONArray throws when dataList is missing, so the parse returns 2 rather than an
            // empty list.
            JSONArray gifts = data.getJSONArray("dataList");
            if (gifts != null) {
                for (int j = 0; j < gifts.length(); j++) {
                    JSONObject og = gifts.getJSONObject(j);
                    GiftV2 gift = GiftV2.fromJson(og);
                    result.gifts.add(gift);
                }
            }
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return 2;
    }

    public static class Result {
        /**
         * Typed as IGiftComBo, but every entry added by onRawResultContent is a GiftV2.
         */
        public ArrayList<IGiftComBo> gifts;
        public int danmakuGold = 0;
        public String area;
        public String countryCode;
    }
}
