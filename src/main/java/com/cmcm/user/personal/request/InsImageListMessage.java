/*
 * Loads one page of a user's image posts and parses each image's like state, like count, publish
 * time and recent likers. Status 200 returns 1, with a Result holding expire and the images, or
 * with a null result when data is "{}". Status 3001 returns 9, and any other status or bad JSON
 * returns 2. Each history entry becomes an AnchorFriend holding an AccountInfo and the time of the
 * like.
 */
package com.cmcm.user.personal.request;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.personal.bo.InsDetailsBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsImageListMessage extends SessionManager.BaseSessionHttpMsg2 {
    private int page;
    private String userId;

    public static class Result {
        public int expire;
        /**
         * Starts as an empty list, and the parser only appends to it.
         */
        public List<InsDetailsBo> images = new ArrayList();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/ins/imglist";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map params = new HashMap();
        params.put("userid", this.userId);
        params.put("page", this.page + "");
        return params;
    }

    @Override
    public int onRawResultContent(String content) {
        int status;
        JSONObject data;
        List images;
        List<AnchorFriend> likeUsers;
        try {
            JSONObject json = new JSONObject(content);
            status = Integer.parseInt(json.optString("status"));
            if (status == 200) {
                // getString throws when data is absent, giving 2; an empty object, compared by its
                // text, counts as success with no result.
                if (json.getString("data").equals("{}")) {
                    setResultObject(null);
                    return 1;
                }
                Result result = new Result();
                data = json.optJSONObject("data");
                // A missing expire is read as 0.
                int expire = data.optInt("expire");
                JSONArray imageArray = data.optJSONArray("imgs");
                images = new ArrayList();
                // If "imgs" is missing, optJSONArray returns null and the loop adds no images.
                for (int i = 0; imageArray != null && i < imageArray.length(); i++) {
                    JSONObject imageJson = imageArray.getJSONObject(i);
                    InsDetailsBo insDetailsBo = new InsDetailsBo();
                    insDetailsBo.id = imageJson.optString("id");
                    insDetailsBo.url = imageJson.optString("url");
                    // isLiked is true only when islike equals 1; any other value or a missing key
                    // means not liked.
                    insDetailsBo.isLiked = imageJson.optInt("islike") == 1;
                    insDetailsBo.likeCount = imageJson.optInt("number");
                    insDetailsBo.pubTime = imageJson.optLong("pubtime");
                    // A missing "history" leaves the like user list empty.
                    JSONArray historyArray = imageJson.optJSONArray("history");
                    likeUsers = new ArrayList<>();
                    if (historyArray != null) {
                        int j = 0;
                        while (j < historyArray.length()) {
                            // json is reused for each history entry after the status has
                            // already been read from it.
                            json = historyArray.getJSONObject(j);
                            AnchorFriend anchorFriend = new AnchorFriend();
                            anchorFriend.lastActiveTime = json.optLong("time");
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.uid = json.optString("uid");
                            accountInfo.nickname = json.optString("nickname");
                            if (accountInfo.nickname == null) {
                                AccountInfo.clearPrerogative();
                            }
                            accountInfo.face = json.optString("face");
                            accountInfo.verifiedStatus = json.optInt("is_verified");
                            anchorFriend.account = accountInfo;
                            likeUsers.add(anchorFriend);
                            j++;
                        }
                    }
                    insDetailsBo.likeUsers = likeUsers;
                    images.add(insDetailsBo);
                }
                // Images are collected in a local list and copied into the result only after every
                // entry has parsed, so a JSONException partway through sets no result and returns
                // 2.
                result.expire = expire;
                result.images.addAll(images);
                setResultObject(result);
                return 1;
            } else if (status == 3001) {
                // 3001 is reported as 9, kept apart from the generic failure 2.
                return 9;
            } else {
                return 2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

    protected InsImageListMessage() {
        super(false);
    }
}
