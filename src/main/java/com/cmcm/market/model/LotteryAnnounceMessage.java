/*
 * Fetches recent lottery announcements for one activity by posting its id under actid in a signed
 * body, then parses the list array inside the data object of the reply with
 * AnnounceInfo.parseList.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.market.fragment.AnnounceInfo;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转盘抽奖活动最近的中奖播报；结果为 ArrayList&lt;AnnounceInfo&gt; 。
 */
public class LotteryAnnounceMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final String actId;

    public LotteryAnnounceMessage(String actId, AsyncActionCallback callback) {
        super(false);
        this.actId = actId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/lottery/getAnnounce";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        // The key here is lowercase actid, not the activityId used by the activity-centre
        // requests.
        params.put("actid", actId);
        return SignatureGen.sign(params);
    }

    /**
     * 1 with the announcements (possibly none) when the reply carries data, else 2.
     */
    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject data = new JSONObject(resultContent).optJSONObject("data");
            if (data == null) {
                return 2;
            }
            // A data object without a list array still returns 1 with an empty list, because
            // parseList treats null as empty.
            setResultObject(AnnounceInfo.parseList(data.optJSONArray("list")));
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }
}
