/*
 * Builds a signed POST to the url the caller passes in, with the user id, the requesting uid and
 * the page, and reads the reply into a Result. The constructor stores these values and then calls
 * build(). onRawResultContent returns 1 and stores the Result with setResultObject when the status
 * is 200. It returns 2 for an empty body, any other status, or text that is not JSON. The rows are
 * read with IconListResult.parseList.
 */
package com.torrovex.cmvideo.chat.request.param;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;
import com.torrovex.cmvideo.chat.request.result.IconListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a page of the users who gave a host the most, at the given url, with the asking user's own
 * rank, contribution and gap to the next place, the reward shown above the list and the seconds
 * until the ranking resets. The result is a Result.
 */
public class RequestTopContributeList extends SessionManager.BaseSessionHttpMsg2 {
    private final String url;
    private final String userId;
    private final String requestUid;
    private final int page;

    public static class Result {
        public ArrayList<IconListResult.Data> data = new ArrayList<>();
        /**
         * -1 means the user has no rank. It stays -1 when the reply has no data object or no
         * my_rank key.
         */
        public int myRank = -1;
        public int myContribute;
        public int myGap;
        public String topRewardIcon = "";
        public String topRewardInfo = "";
        public long countdown;
    }

    public RequestTopContributeList(String url, String userId, String requestUid, int page, AsyncActionCallback callback) {
        super(true);
        this.url = url;
        this.userId = userId;
        this.requestUid = requestUid;
        this.page = page;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", userId == null ? "" : userId);
        params.put("requid", requestUid == null ? "" : requestUid);
        // The page is sent as decimal text, so page 3 becomes "3"; the value is not range-checked.
        params.put("page", String.valueOf(page));
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            // 2 is the failure code and 1 the success code; on failure no result object is set.
            return 2;
        }
        try {
            JSONObject json = new JSONObject(rawResult);
            if (json.optInt("status") != 200) {
                return 2;
            }
            Result result = new Result();
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // parseList gives an empty list when "list" is absent and skips entries that are
                // not objects, so data is never null.
                result.data = IconListResult.parseList(data.optJSONArray("list"));
                // The default of -1 keeps "no rank" apart from a real rank when the key is
                // missing.
                result.myRank = data.optInt("my_rank", -1);
                result.myContribute = data.optInt("my_contribute");
                result.myGap = data.optInt("my_gap");
                result.topRewardIcon = data.optString("top_reward_icon");
                result.topRewardInfo = data.optString("top_reward_info");
                // optLong gives 0 when countdown is absent.
                result.countdown = data.optLong("countdown");
            }
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
