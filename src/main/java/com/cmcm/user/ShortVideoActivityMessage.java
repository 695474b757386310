/*
 * Requests one page of a video activity's list as a signed POST and parses the reply into a
 * FeedMessage.Result. The constructor assigns page, activity id and a fixed page size of 20, then
 * sets the callback and calls build() last, after all fields are in place. getBaseUrl and
 * getPostTextParam supply the endpoint and the signed body. onRawResultContent maps each list
 * entry into a FeedBO and reports 1 for success or 2 for failure.
 */
package com.cmcm.user;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.util.PublicWordsUtil;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoActivityMessage extends SessionManager.BaseSessionHttpMsg2 {
    private boolean newOnly;
    private int page;
    private int pageSize;
    private String actId;

    /**
     * The hasMore formula below treats page as 1-based.
     */
    public ShortVideoActivityMessage(boolean newOnly, int page, String actId, int mode, AsyncActionCallback callback) {
        super(true);
        this.newOnly = newOnly;
        this.page = page;
        // Fixed at 20 and reused by the hasMore calculation, so both must agree.
        this.pageSize = 20;
        this.actId = actId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getServerAddress() + "/VideoActivity/getActInfo";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters are sent; everything goes in the POST body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // Starts from the shared public parameters, adds paging, the activity id and the current
        // account id, then signs the whole map; the signed string becomes the body. A null actId
        // is sent as the text "null" through string concatenation.
        HashMap<String, String> params = PublicWordsUtil.getPublicParams();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("type", "hot");
        params.put("id", actId + "");
        params.put("tuid", AccountManager.getInstance().getAccountId());
        params.put("pid", "8");
        params.put("posid", "8011");
        params.put("isNew", "1");
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String response) {
        // A null or empty reply fails with 2 without any parsing.
        if (TextUtils.isEmpty(response)) return 2;

        try {
            JSONObject jso = new JSONObject(response);
            int status = jso.optInt("status");
            // Only status 200 succeeds. A 200 reply without a data object still returns 1 but sets
            // no result object.
            if (status == 200) {
                FeedMessage.Result result = new FeedMessage.Result();
                JSONObject data = jso.optJSONObject("data");
                if (data != null) {
                    JSONArray videos = data.optJSONArray("list");

                    List<FeedBO> videoList = new ArrayList<>();
                    int length = 0;
                    if (videos != null) {
                        length = videos.length();
                    }

                    // length stays 0 when list is absent, so the result carries an empty feedList.
                    for (int i = 0; i < length; i++) {
                        JSONObject video = videos.optJSONObject(i);
                        if (video != null) {
                            FeedBO feed = new FeedBO();
                            // Author fields come from the nested user object and video fields from
                            // the nested video object of each entry.
                            JSONObject user = video.optJSONObject("user");
                            feed.nickname = user.optString("nickname");
                            feed.uid = user.optString("uid");
                            feed.face = user.optString("face");
                            feed.sex = user.optInt("sex");
                            feed.isVerified = user.optInt("is_verified");
                            feed.level = user.optInt("level");

                            JSONObject c = video.optJSONObject("video");
                            feed.vid = c.optString("vid");
                            feed.feedId = c.optString("feed_id");
                            feed.title = c.optString("title");
                            // Every parsed entry is marked as a short video with media type video,
                            // whatever the reply holds.
                            feed.feedType = FeedBO.FeedType.SHORT_VIDEO;
                            feed.mediaType = "video";
                            feed.imageUrl = c.optString("image_url");
                            feed.videoAnimation = c.optString("videoanimation");
                            feed.width = c.optInt("width");
                            feed.height = c.optInt("height");
                            feed.feature = c.optString("feature");
                            feed.likeNum = c.optLong("like_num");
                            feed.duration = c.optLong("duration");
                            feed.commentNum = c.optInt("comment_num");
                            // status falls back to "0" when the key is absent.
                            feed.status = c.optString("status", "0");
                            feed.cParam = c.optString("c");
                            feed.dParam = c.optString("d");
                            feed.rid = c.optString("rid");
                            feed.wornBadge = c.optString("worn_badge");
                            videoList.add(feed);
                        }
                    }
                    result.feedList.addAll(videoList);

                    int totalCount = data.optInt("count");
                    // Example: page 2 with 15 items covers 20 + 15 = 35 entries, so count 40 gives
                    // hasMore true and count 35 gives false.
                    result.hasMore = totalCount > (page - 1) * pageSize + videoList.size();
                    result.info = data.optJSONObject("info");
                    setResultObject(result);
                }

                return 1;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

}
