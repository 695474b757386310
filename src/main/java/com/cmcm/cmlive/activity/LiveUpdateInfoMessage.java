/*
 * Builds a session HTTP message that sends a live video's edited details to the "/live/updateinfo"
 * path on the API host as GET text parameters. Those details are the title, tags found in the
 * title, location, address, topic and an address flag. The constructor stores every field and the
 * callback before calling build(). The reply is parsed into a JSONObject that becomes the result
 * object, and the result code is 1 on success and 2 otherwise.
 */
package com.cmcm.cmlive.activity;

import android.location.Location;
import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.tag.TagBean;
import com.cmcm.user.tag.TagManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveUpdateInfoMessage extends SessionManager.BaseSessionHttpMsg2 {
    private String videoId;
    private String title;
    private String userId;
    private Location location;
    private String address;
    private String topicId;
    private String isAddr;
    private String topicName;

    public LiveUpdateInfoMessage(String userId, String videoId, String title, Location la, String address, String topicId, String isAddr, String topicName, AsyncActionCallback callback) {
        super(false);
        this.userId = userId;
        this.videoId = videoId;
        this.title = title;
        this.location = la;
        this.address = address;
        this.topicId = topicId;
        this.isAddr = isAddr;
        this.topicName = topicName;
        this.setCallback(callback);
        // build() comes last, after every field and the callback are assigned.
        this.build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/live/updateinfo";
    }

    /**
     * Appends the separator "<~^~^~^>" after each trimmed tag name, the last one included, so tags
     * "a" and "b" give "a<~^~^~^>b<~^~^~^>". A null or empty tag list gives "".
     */
    private static String buildTagList(String aTitle) {
        List<TagBean> tagBeanList = TagManager.getTagsInText(aTitle);

        String tags = "";
        if (tagBeanList != null && tagBeanList.size() > 0) {
            for (TagBean bean : tagBeanList) {
                tags += bean.name.trim() + "<~^~^~^>";
            }
        }
        return tags;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> params = new HashMap();
        params.put("userid", this.userId);
        params.put("videoid", this.videoId);
        if (!TextUtils.isEmpty(this.title)) {
            params.put("title", URLEncoder.encode(title));
        }
        // taglist is always put, even when the title is empty, in which case it is whatever
        // buildTagList returns for that title.
        params.put("taglist", URLEncoder.encode(buildTagList(this.title)));
        if (location != null) {
            // Coordinates are sent as plain decimal strings without URL encoding.
            params.put("lat", location.getLatitude() + "");
            params.put("lnt", location.getLongitude() + "");
        }

        if (!TextUtils.isEmpty(address)) {
            params.put("addr", URLEncoder.encode(address));
        }

        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", URLEncoder.encode(topicId));
        }

        // The literal text "null" is sent as an encoded empty topic name. Any other value is
        // encoded unchanged.
        if (topicName.equals("null")) {
            params.put("topicname", URLEncoder.encode(""));
        } else {
            params.put("topicname", URLEncoder.encode(topicName));
        }

        if (!TextUtils.isEmpty(isAddr)) {
            params.put("isaddr", URLEncoder.encode(isAddr));
        }

        return params;
    }

    @Override
    public int onRawResultContent(String content) {
        // Returns 1 only when content is non-empty and parses as a JSON object. Empty content or a
        // parse error returns 2, and root stays null but is still set as the result object.
        boolean ok = false;
        JSONObject root = null;
        int errorCode;
        if (!TextUtils.isEmpty(content)) {
            try {
                root = new JSONObject(content);
                ok = true;
            } catch (JSONException e) {
                ok = false;
            }
        }
        this.setResultObject(root);
        errorCode = ok ? 1 : 2;
        return errorCode;
     }

    /**
     * No POST body is sent, so every parameter travels through getGetTextParam.
     */
    @Override
    public String getPostTextParam() {
        return null;
    }
}
