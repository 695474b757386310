/*
 * Sends FollowHistoryMessage to the API host's /follow/history path and turns the answer into the
 * follow page's section "5". The message parses the reply into a FollowData with one card per
 * replay and a next-page flag. The command's callback posts to the given handler, takes that
 * FollowData or a blank one, sets type and state, and passes it to the listener tagged with the
 * batch's session id.
 */
package com.cmcm.user.follow.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.follow.bean.FollowData;
import com.cmcm.user.follow.listener.RequestCommand;
import com.cmcm.user.follow.listener.RequestResultListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The follow page's history section ("5"): the replays of the followed users, one card each, and
 * whether another page follows. Answered on the handler's thread.
 */
public class FollowFeedRequestCommand implements RequestCommand {

    @Override
    public void execute(String sessionId, final Handler handler, final RequestResultListener listener) {
        FollowHistoryMessage message = new FollowHistoryMessage(new AsyncActionCallback() {
            @Override
            public void onResult(final int resultCode, final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the request failed and the result is not a FollowData, for example
                        // null, a blank one goes out instead: no cards and hasNextPage false. The
                        // listener still hears a section.
                        FollowData data = result instanceof FollowData ? (FollowData) result : new FollowData();
                        data.type = "5";
                        // Code 1 gives state 1. Any other code, such as 2, gives state 2 and
                        // isException true in the call below.
                        data.state = resultCode == 1 ? 1 : 2;
                        listener.onResult(true, data, resultCode != 1);
                    }
                });
            }
        });
        message.setSessionTag(sessionId);
        HttpManager.sendRequest(message);
    }

    /** The first page of the history; the result is a FollowData with the replays' cards. */
    static final class FollowHistoryMessage extends SessionManager.BaseSessionHttpMsg2 {

        FollowHistoryMessage(AsyncActionCallback callback) {
            super(true);
            setCallback(callback);
            setCanBatch(true);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/follow/history";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            // The request sends no query parameters and no body of its own.
            return null;
        }

        @Override
        protected String getPostTextParam() {
            return null;
        }

        @Override
        protected int onRawResultContent(String content) {
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                JSONObject body = json.optJSONObject("data");
                // A status other than 200, or a reply without a data object, gives 2 and sets no
                // result object.
                if (json.optInt("status") != 200 || body == null) {
                    return 2;
                }
                FollowData data = new FollowData();
                // Only a next_page of exactly 1 means another page. A missing field or 0 means
                // none.
                data.hasNextPage = body.optInt("next_page") == 1;
                JSONArray videos = body.optJSONArray("video_info");
                // A missing video_info array leaves the cards empty but still returns 1, so an
                // empty history counts as a success.
                for (int i = 0; videos != null && i < videos.length(); i++) {
                    VideoDataInfo video = VideoDataInfo.fromJson(videos.optJSONObject(i));
                    // Entries for which fromJson gives null are skipped, so there can be fewer
                    // cards than array entries.
                    if (video != null) {
                        CardDataBO card = new CardDataBO();
                        // Each card carries exactly one replay.
                        card.type = 1;
                        card.videos.add(video);
                        data.cards.add(card);
                    }
                }
                setResultObject(data);
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
