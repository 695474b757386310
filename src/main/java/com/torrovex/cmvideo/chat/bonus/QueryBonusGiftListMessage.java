/*
 * Fetches the bonus gift list for a live stream with a GET that carries vid and a fixed ptver of
 * 8, and no POST body. The parsed Result holds bs_gold, the country code and the gifts.
 * onRawResultContent returns 1 after storing the Result, and 2 for an empty body or a JSON error.
 * The constructor is protected, so only subclasses or this package create it.
 */
package com.torrovex.cmvideo.chat.bonus;

import android.text.TextUtils;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.gift_v2.bean.IGiftComBo;
import com.torrovex.money.util.Gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vid, the live the list is asked for, is given by the subclass that sends the request.
 */
public class QueryBonusGiftListMessage extends SessionManager.BaseSessionHttpMsg2 {

    protected String vid;

    /**
     * Defaults are 0 and null; parsing replaces giftList with an empty list before reading.
     */
    public static class Result {
        public int bsGold = 0;
        public String countryCode = null;
        public ArrayList<IGiftComBo> giftList = null;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/gift/redpkt_task_lists";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", vid);
        params.put("ptver", String.valueOf(8));
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    /**
     * getJSONArray throws when "data" is absent or not an array, so the whole parse returns 2 even
     * though bs_gold was already read. optString gives "" for a missing countryCode.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }

        try {
            Result result = new Result();
            result.giftList = new ArrayList<IGiftComBo>();
            result.bsGold = 0;
            JSONObject json = new JSONObject(resultContent);

            result.bsGold = json.optInt("bs_gold", 0);
            result.countryCode = json.optString("countryCode");
            JSONArray arrayGift = json.getJSONArray("data");
            if (arrayGift != null) {
                for (int i = 0; i < arrayGift.length(); ++i) {
                    // Entries that Gift.fromJson returns as null are skipped, so the list can be
                    // shorter than the array.
                    Gift p = Gift.fromJson(arrayGift.getJSONObject(i));
                    if (p != null) {
                        result.giftList.add(p);
                    }
                }
            }
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    protected QueryBonusGiftListMessage() {
        super(false);
    }
}
