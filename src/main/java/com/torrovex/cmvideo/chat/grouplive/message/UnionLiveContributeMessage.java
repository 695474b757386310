/*
 * Requests one page of viewer contributions for a live session and turns the reply into a list of
 * VCallUser records. The constructor fixes the page at 1 and the page size at 50, then calls
 * build(). The overrides give the base request its URL, a URL-encoded POST body and the parsing of
 * the raw reply, which returns 1 for a status 200 reply and 2 for anything else.
 */
package com.torrovex.cmvideo.chat.grouplive.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionLiveContributeMessage extends SessionManager.BaseSessionHttpMsg2 {

    private String uid;
    private String vid;
    private int page;
    private int pageSize;

    public UnionLiveContributeMessage(String vid, String uid, AsyncActionCallback callback) {
        super(true);
        this.vid = vid;
        this.uid = uid;
        this.page = 1;
        this.pageSize = 50;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/contribution/getLiveContribute";
    }

    @Override
    public int onRawResultContent(String result) {
        try {
            JSONObject json = new JSONObject(result);
            int code = json.optInt("status");
            // A status of 200 returns 1 even when "data" is absent or not an array, and in that
            // case no result object is set.
            if (code == 200) {

                JSONArray arr = json.optJSONArray("data");
                if (arr != null) {
                    List<VCallUser> userList = new ArrayList<>();
                    // Missing keys become "" or 0 through the opt getters. An entry that is not an
                    // object makes getJSONObject throw, and the catch below turns the whole reply
                    // into 2.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject userJson = arr.getJSONObject(i);
                        VCallUser user = new VCallUser();
                        user.uid = userJson.optString("uid");
                        user.nickname = userJson.optString("uname");
                        user.face = userJson.optString("face");
                        user.verifyType = userJson.optString("is_verified");
                        user.level = userJson.optString("level");
                        // The contribution count "cnt" is kept in groupDivideDiamond.
                        user.groupDivideDiamond = userJson.optLong("cnt");
                        userList.add(user);
                    }
                    setResultObject(userList);
                }
                return 1;
            }
            return  2;
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        StringBuilder param = new StringBuilder();
        try {
            // An empty vid is left out, so the body can start with "&". For example, vid "v1" and
            // uid "u9" give "vid=v1&uid=u9&page=1&pagesize=50", while an empty vid and uid give
            // "&page=1&pagesize=50".
            if (!TextUtils.isEmpty(vid))
                param.append("vid=" + URLEncoder.encode(vid, "UTF-8"));
            if (!TextUtils.isEmpty(uid))
                param.append("&uid=" + URLEncoder.encode(uid, "UTF-8"));
            param.append("&page=" + URLEncoder.encode(page + "", "UTF-8"));
            param.append("&pagesize=" + URLEncoder.encode(pageSize + "", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return param.toString().trim();
    }



}
