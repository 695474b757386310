/*
 * Requests the stickers available to a host from the API and turns the JSON reply into
 * StickersItem objects. The constructor stores the uid and callback before calling build().
 * getGetTextParam sends the uid as the only query value. The endpoint path is chosen on each call
 * by a send-model switch. onRawResultContent parses the "data" array and stores a Result whenever
 * a list comes back.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.sticker.view.StickersItem;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.gift_v2.GiftSendModelSwitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorStickerListMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String uid = "";

    public AnchorStickerListMessage(String uid, AsyncActionCallback callback) {
        super(true);
        this.uid = uid;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
    	// With the new send model on, the path is getHostStickerList; otherwise it is
    	// getNewHostStickerList.
    	if (GiftSendModelSwitch.isNewSendEnabled()) {
		    return ServerAddressUtils.getApiHost() + "/material/getHostStickerList";
        }
        return ServerAddressUtils.getApiHost() + "/material/getNewHostStickerList";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        return map;
    }

    /**
     * Returns 1 after storing a Result and 2 otherwise: for empty content, malformed JSON, or a
     * missing or empty "data" array. For example, {"data":[]} yields null stickers and so 2. An
     * array whose entries all lack an id still yields 1, with an empty list.
     */
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject object = new JSONObject(content);
            JSONArray dataJsonArray = object.optJSONArray("data");
            Result result = new Result();
            result.stickers = parseStickerList(dataJsonArray);
            if (result.stickers != null) {
                setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public static class Result {
        public ArrayList<StickersItem> stickers;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns a list that keeps only entries
     * with a non-empty id. Every item gets type1 "10001" and takes its type from "type2". A
     * missing anchor_level becomes 0.
     */
    private static ArrayList<StickersItem> parseStickerList(JSONArray dataJsonArray) {
        if (dataJsonArray != null && dataJsonArray.length() > 0) {
            ArrayList<StickersItem> stickers = new ArrayList<>();
            stickers.clear();

            for (int i = 0; i < dataJsonArray.length(); ++i) {
                JSONObject item = dataJsonArray.optJSONObject(i);
                StickersItem stickersItem = new StickersItem();
                stickersItem.id = item.optString("id");
                stickersItem.name = item.optString("name");
                stickersItem.setBitmapPath(item.optString("img"));
                stickersItem.url = item.optString("url");
                stickersItem.setAnchorLevel(item.optInt("anchor_level", 0));
                stickersItem.type1 = "10001";
                stickersItem.type = item.optString("type2");

                if (!TextUtils.isEmpty(stickersItem.id)) {
                    stickers.add(stickersItem);
                }
            }
            return stickers;
        }
        return null;
    }

}
