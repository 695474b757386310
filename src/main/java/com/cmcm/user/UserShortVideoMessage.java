/*
 * Sends a signed POST request for one page of a user's short-video feed and parses the JSON reply
 * into a FeedMessage.Result. The constructor stores uid and page, fixes the page size at 20,
 * attaches the callback and calls build(). onRawResultContent returns 1 on a status-200 reply and
 * 2 otherwise, and passes the parsed result to setResultObject only when the reply has a data
 * object.
 */
package com.cmcm.user;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.dynamic.model.FeedMessage;
import com.cmcm.dynamic.model.MessageUtil;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShortVideoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int pageSize;
    private int page;
    private String uid;
    public UserShortVideoMessage(String uid, int page, AsyncActionCallback actionCallback) {
        super(true);
        this.page = page;
        this.uid = uid;
        this.pageSize = 20;
        setCallback(actionCallback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/video/getListByUid";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        // All request arguments go through getPostTextParam; none are supplied here.
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        // Numbers are sent as decimal strings (page 3 becomes "3"), and the string returned by
        // SignatureGen.signParams for the map is what this method returns.
        return SignatureGen.signParams(map);
    }

    @Override
    public int onRawResultContent(String resultStr) {
        if (TextUtils.isEmpty(resultStr)) {
            // 2 is the failure code and 1 the success code returned to the caller.
            return 2;
        }
        try {
            JSONObject res = new JSONObject(resultStr);
            // Any status other than 200, including a missing one (optInt gives 0), counts as
            // failure.
            if (res.optInt("status") == 200) {
                FeedMessage.Result result = new FeedMessage.Result();
                JSONObject data = res.optJSONObject("data");
                // With status 200 but no data object, 1 is still returned and no result object is
                // set.
                if (data != null) {
                    JSONArray array = data.optJSONArray("list");
                    ArrayList<FeedBO> list = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            if (item != null) {
                               // Entries that are not objects, or that parseFeedBO turns into
                               // null, are skipped, so the list can be shorter than the array.
                               FeedBO bo = MessageUtil.parseFeedBO(item);
                                if (bo != null) {
                                    list.add(bo);
                                }
                            }
                        }
                    }
                    result.feedList.addAll(list);
                    // hasnext must be exactly "1", while unread accepts "1" in any case; a missing
                    // key gives an empty string, so both flags become false.
                    result.hasNext = TextUtils.equals(data.optString("hasnext"), "1");
                    result.hasUnread = "1".equalsIgnoreCase(data.optString("unread"));
                    setResultObject(result);
                }
                return 1;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            // Malformed JSON falls through to return 2.
            e.printStackTrace();
        }
        return 2;
    }
}
