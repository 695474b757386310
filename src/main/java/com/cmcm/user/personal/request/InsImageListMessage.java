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
        Map hashMap = new HashMap();
        hashMap.put("userid", this.userId);
        hashMap.put("page", this.page + "");
        return hashMap;
    }

    @Override
    public int onRawResultContent(String str) {
        int i;
        JSONObject jSONObject;
        List arrayList;
        List<AnchorFriend> arrayList2;
        try {
            JSONObject jSONObject3 = new JSONObject(str);
            // Status 200 parses the image list, 3001 maps to result code 9, and every other status
            // fails with 2.
            i = Integer.parseInt(jSONObject3.optString("status"));
            if (i == 200) {
                // An empty "data" object means success with a null result rather than an empty
                // Result.
                if (jSONObject3.getString("data").equals("{}")) {
                    setResultObject(null);
                    return 1;
                }
                Result result = new Result();
                jSONObject = jSONObject3.optJSONObject("data");
                int optInt = jSONObject.optInt("expire");
                JSONArray optJSONArray = jSONObject.optJSONArray("imgs");
                arrayList = new ArrayList();
                // If "imgs" is missing, optJSONArray returns null and the loop adds no images.
                for (int i3 = 0; optJSONArray != null && i3 < optJSONArray.length(); i3++) {
                    JSONObject jSONObject4 = optJSONArray.getJSONObject(i3);
                    InsDetailsBo insDetailsBo = new InsDetailsBo();
                    insDetailsBo.id = jSONObject4.optString("id");
                    insDetailsBo.url = jSONObject4.optString("url");
                    boolean z = jSONObject4.optInt("islike") == 1;
                    insDetailsBo.isLiked = z;
                    insDetailsBo.likeCount = jSONObject4.optInt("number");
                    insDetailsBo.pubTime = jSONObject4.optLong("pubtime");
                    // A missing "history" leaves the like user list empty.
                    JSONArray jSONArray = jSONObject4.optJSONArray("history");
                    arrayList2 = new ArrayList<>();
                    if (jSONArray != null) {
                        int i4 = 0;
                        while (i4 < jSONArray.length()) {
                            // jSONObject3 is reused for each history entry after the status has
                            // already been read from it.
                            jSONObject3 = jSONArray.getJSONObject(i4);
                            AnchorFriend anchorFriend = new AnchorFriend();
                            anchorFriend.lastActiveTime = jSONObject3.optLong("time");
                            AccountInfo accountInfo = new AccountInfo();
                            accountInfo.uid = jSONObject3.optString("uid");
                            accountInfo.nickname = jSONObject3.optString("nickname");
                            if (accountInfo.nickname == null) {
                                AccountInfo.clearPrerogative();
                            }
                            accountInfo.face = jSONObject3.optString("face");
                            accountInfo.verifiedStatus = jSONObject3.optInt("is_verified");
                            anchorFriend.account = accountInfo;
                            arrayList2.add(anchorFriend);
                            i4++;
                        }
                    }
                    insDetailsBo.likeUsers = arrayList2;
                    arrayList.add(insDetailsBo);
                }
                result.expire = optInt;
                result.images.addAll(arrayList);
                setResultObject(result);
                return 1;
            } else if (i == 3001) {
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
