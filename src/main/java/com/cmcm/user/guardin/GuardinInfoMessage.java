/*
 * Fetches guard information for a host in a video. The constructor stores hostid and videoid,
 * attaches the callback and builds the request, and getBaseUrl and getGetTextParam give the
 * guardinfo endpoint and query fields, with no POST body. onRawResultContent passes the response's
 * "data" object to parseInfo. parseInfo fills a GuardInfoBean with minimum price, price step,
 * duration, whether a current guardian exists and the guard list, and uses parseGuardBean for each
 * person. GuardinBuyMessage fills the same GuardInfoBean and GuardBean shapes.
 */
package com.cmcm.user.guardin;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardinInfoMessage extends SessionManager.BaseSessionHttpMsg2  {

    private String videoId;
    private String hostId;

    public GuardinInfoMessage(String hostId, String videoId, AsyncActionCallback callback) {
        super(true);
        this.hostId = hostId;
        this.videoId = videoId;
        setCallback(callback);
        build();
    }

    /**
     * Returns 1 after storing the parsed bean as the result object, and 2 for empty input or any
     * JSON failure.
     */
    @Override
    public int onRawResultContent(String result) {
        if (TextUtils.isEmpty(result)) {
            return 2;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-object "data" throws here and ends in the return of 2.
            JSONObject data = jsonObject.getJSONObject("data");
            GuardInfoBean guardInfoBean = parseInfo(data);
            if (guardInfoBean != null) {
                setResultObject(guardInfoBean);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/guard/guardinfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> textParams = new HashMap<String, String>();
        textParams.put("hostid", hostId);
        textParams.put("videoid", videoId);
        return textParams;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    private static GuardInfoBean parseInfo(JSONObject json) {
        if (json == null) {
            return null;
        }

        // A parse error keeps whatever was filled in before it
        GuardInfoBean bean = null;
        try {
            bean = new GuardInfoBean();
            bean.minPrice = json.optInt("guardMinPrice", 1000);
            bean.priceInterval = json.optInt("priceInterval", 1000);
            bean.guardDuration = json.optLong("guardDuration", 0);
            // Only the integer 1 counts as having a guard; 0, 2 or a missing key all give false.
            bean.hasGuard = json.optInt("hasGuard", 0) == 1;
            if (bean.hasGuard) {
                // The current guardian's uid, name, avatar and sex are read from the top-level
                // data object itself, not from a nested object.
                bean.guardian = parseGuardBean(json);
            } else {
                bean.guardian = null;
            }

            // A missing "guard_list" throws into the catch, which returns the bean with prices,
            // duration and guardian set but guardList null.
            JSONArray guardList = json.getJSONArray("guard_list");
            if (guardList != null) {
                bean.guardList = new ArrayList<>();
                for (int i = 0; i < guardList.length(); i++) {
                    JSONObject guardJson = guardList.getJSONObject(i);
                    GuardBean guard = parseGuardBean(guardJson);
                    // Entries whose uid is empty are skipped, so the list only holds guards with
                    // an id.
                    if (!TextUtils.isEmpty(guard.uid)) {
                        bean.guardList.add(guard);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Missing text fields become empty strings, and a missing sex becomes the string "-1".
     */
    private static GuardBean parseGuardBean(JSONObject json) {
        GuardBean guard = new GuardBean();
        guard.uid = json.optString("uid", "");
        guard.name = json.optString("name", "");
        guard.avatar = json.optString("avatar", "");
        guard.sex = json.optString("sex", "-1");
        return guard;
    }

    /**
     * The field defaults match the parse defaults of 1000. remainingTime is not set by either
     * parser and stays 0.
     */
    public static class GuardInfoBean {
        public int minPrice = 1000;
        public int priceInterval = 1000;
        public boolean hasGuard;
        public long guardDuration;
        public long remainingTime = 0;
        public GuardBean guardian;
        public ArrayList<GuardBean> guardList;
    }

    public static class GuardBean {
        public String uid;
        public String name;
        public String avatar;
        public String sex;
    }
}
