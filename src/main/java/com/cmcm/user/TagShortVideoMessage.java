/*
 * Requests one page of short videos for a title as a signed POST and parses the reply into a
 * FeedMessage.Result. The constructor stores its fields, sets the callback and calls build() last.
 * Each list entry goes through MessageUtil.parseFeed and is dropped when that returns null.
 * hasMore comes from the server's hasnext flag rather than from a count.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagShortVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private boolean newOnly;
    private int page;
    private int pageSize;
    private String title;

    public TagShortVideoMessage(boolean newOnly, int page, int pageSize, String title, AsyncActionCallback callback) {
        super(true);
        this.newOnly = newOnly;
        this.page = page;
        this.pageSize = 20;
        this.title = title;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getServerAddress() + "/VideoActivity/getActionVideoList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // No query parameters are sent; the title and paging travel in the signed body.
        return null;
    }

    @Override
    public String getPostTextParam() {
        // Shared public parameters plus paging and title are signed together into the body string.
        HashMap<String, String> params = PublicWordsUtil.getPublicParams();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("title", title);
        params.put("pid", "8");
        params.put("posid", "8011");
        params.put("isNew", "1");
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String response) {
        // A null or empty reply fails with 2 before parsing.
        if (TextUtils.isEmpty(response)) return 2;

        try {
            JSONObject jso = new JSONObject(response);
            int status = jso.optInt("status");
            // Status 200 returns 1 even when data is absent, in which case no result object is
            // set.
            if (status == 200) {
                FeedMessage.Result result = new FeedMessage.Result();
                JSONObject data = jso.optJSONObject("data");
                if (data != null) {
                    JSONArray videos = data.optJSONArray("list");

                    List<FeedBO> videoList = new ArrayList<>();

                    // A missing list leaves feedList empty. Null entries and entries rejected by
                    // parseFeed are skipped.
                    if (videos != null) {
                        for (int i = 0; i < videos.length(); i++) {
                            JSONObject video = videos.optJSONObject(i);
                            if (video != null) {
                                FeedBO feed;
                                feed = MessageUtil.parseFeed(video);
                                if (feed != null) {
                                    videoList.add(feed);
                                }
                            }
                        }
                    }
                    result.feedList.addAll(videoList);

                    // hasMore is true only for the exact string "1". An absent key reads as "",
                    // which gives false.
                    result.hasMore = TextUtils.equals(data.optString("hasnext"), "1");
                    result.info = data.optJSONObject("info");
                    setResultObject(result);
                }

                return 1;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and falls through to return 2.
            e.printStackTrace();
        }
        return 2;
    }

}
