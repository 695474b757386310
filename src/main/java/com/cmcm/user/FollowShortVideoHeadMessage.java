/*
 * Builds a signed, batchable POST request for the users that the current account follows and their
 * short videos. It also parses the reply into a FeedMessage.Result of user entries and video
 * feeds. The constructor stores the page size and the paging cursor, and then calls build().
 * getPostTextParam signs those values into the body. onRawResultContent passes the reply to
 * parseResult and stores the result on success. parseResult is static, so it can also parse a JSON
 * object that was obtained elsewhere.
 */
package com.cmcm.user;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.model.MessageUtil;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.dynamic.presenter.bo.UserBO;
import com.cmcm.homepage.followguide.FollowOperateBo;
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

/**
 * Requests the followed users together with their short videos.
 */
public class FollowShortVideoHeadMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String lastTime;
    private String limit;

    /**
     * The fields are assigned before build() runs, so any request parameters it reads already hold
     * the caller's values.
     */
    public FollowShortVideoHeadMessage(String limit, String lastTime, AsyncActionCallback callback) {
        super(false);
        this.limit = limit;
        this.lastTime = lastTime;
        setCallback(callback);
        setCanBatch(true);

        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/video/getUidFollowsListV2";
    }

    /**
     * The limit, the cursor and two fixed ids are sent as a signed body. A null limit or lastTime
     * is sent as the text "null".
     */
    @Override
    public String getPostTextParam() {
        HashMap<String, String> getTextParams = new HashMap<String, String>();
        getTextParams.put("limit", "" + limit);
        getTextParams.put("lastTime", "" + lastTime);
        getTextParams.put("posid", 8012 + "");
        getTextParams.put("pid", 8 + "");

        return SignatureGen.sign(getTextParams);
    }

    /**
     * Empty content, a JSON syntax error and a null parse result all end as failure (2). A result
     * is stored only on success.
     */
    @Override
    public int onRawResultContent(String rawResultContent) {
        // 1 = success, 2 = failure
        if (TextUtils.isEmpty(rawResultContent)) {
            return 2;
        }
        try {
            JSONObject o = new JSONObject(rawResultContent);
            FeedMessage.Result result = parseResult(o, lastTime);
            if (result != null) {
                this.setResultObject(result);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * No GET parameters are supplied; everything travels in the POST body.
     */
    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    /**
     * Returns null unless status is 200 and a data object is present. Any exception during parsing
     * also yields null.
     */
    public static FeedMessage.Result parseResult(JSONObject obj, final String lastTime) {
        if (obj == null)
            return null;

        try {
            int res = obj.optInt("status");
            if (res != 200) {
                return null;
            }
            FeedMessage.Result result = new FeedMessage.Result();
            JSONObject objectData = obj.optJSONObject("data");
            if (objectData == null) {
                return null;
            }
            String rid = objectData.optString("rid");
            JSONArray list = objectData.optJSONArray("list");
            JSONArray businessList = objectData.optJSONArray("business");

            List<FeedBO> feedBOS = new ArrayList<>();
            List<UserBO> userBOS = new ArrayList<>();
            // Each business entry becomes a type-3 user entry. These are placed ahead of the
            // followed users in the final list.
            if (businessList != null && businessList.length() > 0) {
                int businessLength = businessList.length();
                for (int i = 0; i < businessLength; i++) {
                    UserBO userBO = new UserBO();
                    userBO.type = 3;
                    userBO.followOperate = FollowOperateBo.parse(businessList.optJSONObject(i));
                    userBOS.add(userBO);
                }
            }

            if (list != null && list.length() > 0) {

                int len = list.length();
                for (int i = 0; i < len; i++) {
                    JSONObject obj1 = list.optJSONObject(i);
                    if (obj1 != null) {
                        /*每个UserBO中有一个list对象，用来存取用户的视频信息，每个feedbo是一条视频消息
                         *解析得到的result中，会存在一个UserBO集合，和一个FeedBO集合
                         */
                        JSONObject objUser = obj1.optJSONObject("user");
                        JSONArray objVideo = obj1.optJSONArray("list");
                        UserBO user = new UserBO();
                        if (objUser != null) {
                            user.uid = objUser.optString("uid");
                            user.nickname = objUser.optString("nickname");
                            user.face = objUser.optString("face");
                            user.sex = objUser.optString("sex");
                            user.isVerified = objUser.optString("is_verified");
                            user.newFlag = obj1.optString("unread");
                            // videoCount counts the raw array entries, while videoIds and feeds
                            // hold only the entries that parse. Example: three videos with one
                            // unparsable give videoCount 3 and two ids.
                            user.videoCount = objVideo != null ? objVideo.length() : 0;
                            userBOS.add(user);
                        }
                        if (objVideo != null && objVideo.length() > 0) {
                            for (int j = 0; j < objVideo.length(); j++) {
                                JSONObject videoJson = objVideo.optJSONObject(j);
                                FeedBO feed = MessageUtil.parseFeed(videoJson);
                                if (feed != null) {
                                    feedBOS.add(feed);
                                    user.videoIds.add(feed.videoId);
                                    user.rid = rid;
                                    // The first-video fields are set only if the entry at index 0
                                    // parses. If it fails, they stay unset even when later videos
                                    // parse.
                                    if (j == 0 && feed != null) {
                                        user.firstVideoCover = feed.videoCover;
                                        user.firstVideoUrl = feed.videoUrl;
                                        user.firstVideoId = feed.videoId;
                                    }
                                }
                            }
                        }
                    }
                }

                // On the first page (lastTime "0") with a non-empty list, a type-1 entry for the
                // logged-in account goes into result.users before the addAll below. It therefore
                // comes before the business and followed entries.
                if ("0".equals(lastTime)) {
                    UserBO myUnInput = new UserBO();
                    myUnInput.newFlag = "0";
                    myUnInput.type = 1;
                    myUnInput.uid = AccountManager.getInstance().getAccountId();
                    myUnInput.face = AccountManager.getInstance().getCurrentInfo().face;
                    result.users.add(myUnInput);
                }

            }

            result.users.addAll(userBOS);
            result.feeds.addAll(feedBOS);
            final String hasnext = objectData.optString("hasnext");
            String timeStamp = objectData.optString("lastTime");
            // hasNext is true only for the exact string "1". An empty or missing lastTime becomes
            // "0", so the next request starts again from the first-page value.
            result.hasNext = TextUtils.equals(hasnext, "1");
            result.lastTime = TextUtils.isEmpty(timeStamp) ? "0" : timeStamp;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
