/*
 * Requests the viewer's fan tags for one host and video from the getMyFanTags endpoint. It parses
 * the reply into a Result holding flags, rank, fan count, text, urls, the viewer's MyFansTag list
 * and the group's welfare list. hostId and vid are fixed in the constructor, and build() runs
 * after they and the callback are set. getPostTextParam signs them together with the common app
 * parameters.
 */
package com.cmcm.user.fansTag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.fansTag.bean.FansGroupWelfare;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFansTagMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String hostId;
    private String vid;

    public MyFansTagMessage(String hostId, String vid, AsyncActionCallback cb) {
        super(true);
        this.hostId = hostId;
        this.vid = vid;
        setCallback(cb);

        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/fanstag/v1/fans/getMyFanTags";
    }

    @Override
    public String getPostTextParam() {
        // Common app parameters are merged after hostid and vid, so a common entry with the same
        // key overrides them. A null hostId or vid goes into the map as-is.
        HashMap<String, String> params = new HashMap<>();

        params.put("hostid", hostId);
        params.put("vid", vid);

        HashMap<String, String> appSession = AppUtil.getCommonParams();
        if (appSession != null) {
            params.putAll(appSession);
        }

        return SignatureGen.buildSignedParams(params);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    /**
     * Returns 2 for empty content, malformed JSON or a missing "data" object. A non-object array
     * element throws ClassCastException, which is not caught here.
     */
    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }

        try {
            JSONObject root = new JSONObject(content);
            // Unlike optJSONObject, getJSONObject throws JSONException when "data" is missing,
            // which lands in the catch below and returns 2.
            JSONObject data = root.getJSONObject("data");

            Result ret = new Result();

            // Missing numeric keys read as 0 and missing string keys as "".
            ret.hostHasTag = data.optInt("hostHasTag");
            ret.isHaveTag = data.optInt("isHaveTag");
            ret.fRank = data.optInt("fRank");
            ret.fansNum = data.optInt("fansNum");
            ret.tagIntro = data.optString("tagIntro");
            ret.pBgUrl = data.optString("pBgUrl");
            ret.fgUrl = data.optString("fgUrl");

            JSONArray list = data.optJSONArray("myTags");
            // myTags stays null rather than empty when its array is absent or empty, and so does
            // welfare below; readers must check for null before iterating.
            if (null != list && list.length() > 0) {
                ret.myTags = new ArrayList<>();
                for (int i = 0; i < list.length(); ++i) {
                    MyFansTag cur = MyFansTag.fromJson((JSONObject) list.get(i));
                    if (null != cur) {
                        ret.myTags.add(cur);
                    }
                }
            }

            JSONArray wList = data.optJSONArray("welfare");
            if (null != wList && wList.length() > 0) {
                ret.welfare = new ArrayList<>();
                for (int i = 0; i < wList.length(); ++i) {
                    FansGroupWelfare welfare = FansGroupWelfare.fromJson((JSONObject) wList.get(i));
                    if (welfare != null) {
                        ret.welfare.add(welfare);
                    }
                }
            }

            // Reached only when every step above succeeded, so a JSON failure never publishes a
            // partial Result.
            setResultObject(ret);
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }

        return 1;
    }

    public static class Result {
        public int hostHasTag;

        public int isHaveTag;

        public int fRank;

        public int fansNum;

        public String tagIntro;

        public String pBgUrl;

        public String fgUrl;

        public ArrayList<MyFansTag> myTags;

        public List<FansGroupWelfare> welfare;
    }
}
