/*
 * Requests the gift list for a live video from the giftV2 liveGiftList endpoint and turns the JSON
 * reply into a Result. A constructor stores the request fields and then calls build().
 * getGetTextParam supplies those fields as query parameters, and onRawResultContent parses the
 * reply and stores the Result with setResultObject. sceneType chooses the reply shape: 1 means
 * tabs of gifts, and 2 or 3 mean one flat gift list. Each parsed tab gets an MD5 key of its JSON,
 * which GiftTabV2.equals compares.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.MD5Util;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftTabV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryAreaGiftListMessageV2 extends SessionManager.BaseSessionHttpMsg2 {
    private String videoId;
    /**
     * The default of 3 stays in force for the second constructor, which takes no scene, so that
     * request parses its reply as a flat gift list.
     */
    private int sceneType = 3;
    /**
     * -1 means no protocol version, and getGetTextParam then leaves out ptver.
     */
    private int protocolVersion = -1;
    private String receiveUid;

    public QueryAreaGiftListMessageV2(String vid, int sceneType,String receiveUid,AsyncActionCallback cb) {
        super(false);
        videoId = vid;
        this.sceneType = sceneType;
        this.receiveUid = receiveUid;
        // Only scene 1 gets ptver 17; other scenes keep -1 and send no ptver.
        if (sceneType ==1) {
            protocolVersion = 17;
        }
        setCallback(cb);
        setCanBatch(true);
        setSenorsReport(true);
        build();
    }

    /**
     * Used without a video or scene: videoId stays null and sceneType keeps 3, and unlike the
     * other constructor this one does not call setCanBatch.
     */
    public QueryAreaGiftListMessageV2(int protocolVersion,String receiveUid, AsyncActionCallback cb) {
        super(false);
        this.protocolVersion = protocolVersion;
        this.receiveUid = receiveUid;
        setCallback(cb);
        setSenorsReport(true);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/giftV2/liveGiftList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> ret = new HashMap<>();
        ret.put("vid", videoId);
        if (protocolVersion != -1) {
            ret.put("ptver", String.valueOf(protocolVersion));
        }
        ret.put("sceneType",String.valueOf(sceneType));
        ret.put("receiveUid",String.valueOf(receiveUid));
        return ret;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        // An empty or null body counts as failure (2) before any parsing.
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            Result result = new Result();
            result.tabs = new ArrayList<GiftTabV2>();
            result.gifts = new ArrayList<GiftV2>();

            JSONObject jObj = new JSONObject(content);
            // getJSONObject throws when "data" is missing, so such a reply ends in the catch and
            // returns 2.
            JSONObject data = jObj.getJSONObject("data");
            result.danmakuGold = data.optInt("danmakuGold", 0);
            result.countryCode = data.optString("countryCode");
            result.defaultTip = data.optString("defaultTip");
            result.panelImage = data.optString("panelImage");
            // hardware falls back to 1, not 0, when absent; a missing star_to_exp gives NaN from
            // optDouble.
            result.hardware = data.optInt("hardware", 1);
            result.starToExp = data.optDouble("star_to_exp");
            if (sceneType == 1) {
                // Scene 1 requires dataList, because getJSONArray throws when it is absent and
                // fails the whole parse, whereas scenes 2 and 3 use optJSONArray and accept a
                // missing list.
                JSONArray tabs = data.getJSONArray("dataList");
                if (tabs != null) {
                    for (int i = 0; i < tabs.length(); i++) {
                        JSONObject o = tabs.getJSONObject(i);
                        GiftTabV2 tab = new GiftTabV2();
                        tab.tabId = o.optInt("tabID");
                        tab.tabType = o.optInt("tabType");
                        tab.tabTitle = o.optString("tabTitle");
                        tab.isDefault = o.optInt("isDefault") == 1;
                        tab.actPlacePic = o.optString("actPlacePic");
                        tab.actPlaceType = o.optInt("actPlaceType");
                        tab.actPlaceId = o.optString("actPlaceId");
                        tab.actPlaceUrl = o.optString("actPlaceUrl");
                        JSONArray gifts = o.optJSONArray("giftList");
                        tab.gifts = new ArrayList<GiftV2>();
                        if (gifts != null) {
                            for (int j = 0; j < gifts.length(); j++) {
                                JSONObject og = gifts.getJSONObject(j);
                                GiftV2 gift = GiftV2.fromJson(og);
                                // Gifts with animationType 9000 are dropped from tabs, while the
                                // flat list in scenes 2 and 3 keeps them.
                                if (gift.animationType != 9000) {
                                    tab.gifts.add(gift);
                                }
                            }
                        }
                        // The key is the MD5 of the whole tab object's JSON text, dropped gifts
                        // included, so two tabs are equal in GiftTabV2.equals when their JSON text
                        // matches.
                        tab.key = MD5Util.md5(o.toString());
                        result.tabs.add(tab);

                    }
                }
            } else if (sceneType == 2 || sceneType == 3) {
                JSONArray dataList = data.optJSONArray("dataList");
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        GiftV2 gift = GiftV2.fromJson(dataList.getJSONObject(i));
                        result.gifts.add(gift);
                    }
                }
            }
            // Any other scene value leaves both lists empty but still returns 1.
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after one of the catches above.
        return 2;
    }


    /**
     * Parsed reply: tabs is filled only in scene 1 and gifts only in scenes 2 and 3, and both
     * lists are non-null after a successful parse.
     */
    public static class Result {
        public List<GiftTabV2> tabs;
        public List<GiftV2> gifts;
        public int danmakuGold;
        public double starToExp;
        public String countryCode;
        public String defaultTip;
        public String panelImage;
        public int hardware;
    }
}
