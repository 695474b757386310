/*
 * Builds the signed POST request that saves a user's profile edits to the home/editprofile
 * endpoint, and reads its reply. The constructor joins the interests into one comma-separated
 * string before calling build. getPostTextParam maps the AccountInfo fields to form keys and signs
 * the map. A reply counts as success (1) only when it is non-empty JSON with status 200;
 * everything else returns 2.
 */
package com.cmcm.user.account;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileMessage extends SessionManager.BaseSessionHttpMsg2 {
    private AccountInfo accountInfo;
    private String interests = "";

    public EditProfileMessage(AccountInfo info, AsyncActionCallback callback) {
        super(true);
        setCallback(callback);
        this.accountInfo = info;
        // Example: interests [music, travel] become "music,travel"; an empty list leaves the empty
        // string.
        for (int i = 0; i < info.interests.size(); i++) {
            this.interests += info.interests.get(i);
            if (i != info.interests.size() - 1) {
                this.interests += ",";
            }
        }
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/home/editprofile";
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tuid", this.accountInfo.uid);
        map.put("nickname", this.accountInfo.nickname);
        map.put("sex", this.accountInfo.sex);
        map.put("birthday", this.accountInfo.birthday);
        map.put("usign", this.accountInfo.signature);
        map.put("work", this.accountInfo.work);
        map.put("school", this.accountInfo.school);
        map.put("usign", this.accountInfo.signature);
        map.put("interest", this.interests);
        // The show_* flags are inverted: a true visibility flag is sent as 0 and false as 1.
        map.put("show_birthday", String.valueOf(this.accountInfo.showBirthday ? 0 : 1));
        map.put("show_interest", String.valueOf(this.accountInfo.showInterest ? 0 : 1));
        map.put("show_work", String.valueOf(this.accountInfo.showWork ? 0 : 1));
        map.put("show_school", String.valueOf(this.accountInfo.showSchool ? 0 : 1));
        map.put("show_distance", String.valueOf(this.accountInfo.showDistance ? 0 : 1));
        map.put("show_star", String.valueOf(this.accountInfo.isShowStar ? 0 : 1));
        // liveTime is sent as its decimal string.
        map.put("setlivetime", String.valueOf(this.accountInfo.liveTime));

        // The signed string returned here is the POST body.
        return SignatureGen.sign(map);
    }

    @Override
    protected int onRawResultContent(String response) {
        LogHelper.d("EditProfileMessage", "onRawResultContent = " + response);
        if (TextUtils.isEmpty(response)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("status") != 200) {
                return 2;
            }
            // Success carries no result object; the callback gets only code 1.
            setResultObject(null);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        // No query parameters are sent; all data travels in the POST body.
        return null;
    }
}
