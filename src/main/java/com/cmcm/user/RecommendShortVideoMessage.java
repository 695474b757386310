/*
 * Builds a signed POST request for one page of recommended short videos and turns the JSON reply
 * into a FeedMessage.Result passed on through setResultObject. The constructor stores the paging
 * values and the callback, then calls build(). onRawResultContent returns 1 with a result set, or
 * 2 for an empty reply, a status other than 200, or JSON that cannot be parsed.
 */
package com.cmcm.user;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.util.PublicWordsUtil;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.model.MessageUtil;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the recommended short videos; the result is a FeedMessage.Result with the page's
 * feeds, whether more follow, and the reply's info.
 */
public class RecommendShortVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private final boolean refresh;
    private final int page;
    private final int pageSize;

    /**
     * The paging fields are assigned before build() runs, so they hold the caller's values from
     * then on.
     */
    public RecommendShortVideoMessage(boolean refresh, int page, int pageSize, AsyncActionCallback callback) {
        super(true);
        this.refresh = refresh;
        this.page = page;
        this.pageSize = pageSize;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getServerAddress() + "/VideoActivity/getRecommendVideoList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // Every parameter travels in the POST body, so no query parameters are returned.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // The public parameters are extended with the paging values, then signed. For example,
        // page 3, pageSize 20 and refresh true add page=3, pageSize=20 and refresh=1.
        HashMap<String, String> params = PublicWordsUtil.getPublicParams();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("refresh", refresh ? "1" : "0");
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String response) {
        // A null or empty reply counts as failure without any parsing.
        if (TextUtils.isEmpty(response)) {
            return 2;
        }
        try {
            JSONObject jso = new JSONObject(response);
            // optInt gives 0 when status is missing, so a reply with no status also fails.
            if (jso.optInt("status") != 200) {
                return 2;
            }
            FeedMessage.Result result = new FeedMessage.Result();
            JSONObject data = jso.optJSONObject("data");
            // A reply without a data object still returns 1, with a Result whose fields were left
            // unfilled here.
            if (data != null) {
                JSONArray videos = data.optJSONArray("list");
                // A missing list skips the loop. Null entries and feeds that parseFeed rejects are
                // dropped, so feedList can be shorter than the list.
                for (int i = 0; videos != null && i < videos.length(); i++) {
                    JSONObject video = videos.optJSONObject(i);
                    if (video != null) {
                        FeedBO feed = MessageUtil.parseFeed(video);
                        if (feed != null) {
                            result.feedList.add(feed);
                        }
                    }
                }
                // optString yields "" when hasnext is missing, so hasMore is true only for "1". A
                // numeric 1 also converts to "1".
                result.hasMore = TextUtils.equals(data.optString("hasnext"), "1");
                result.info = data.optJSONObject("info");
            }
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here. The code then falls through to
            // return 2.
            e.printStackTrace();
        }
        return 2;
    }
}
