package com.cmcm.letter.message;

import android.text.TextUtils;

import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.AppUtil;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the group service: a signed POST of the subclass's parameters (with this account's
 * uid) to its path. An answer with status 200 gives 1 and the subclass's result (the answer's text
 * by default); any other gives 2.
 */
public abstract class GroupBaseMessage extends SessionManager.BaseSessionHttpMsg2 {

    protected GroupBaseMessage() {
        super(false);
    }

    protected abstract String path();

    protected abstract void putParams(HashMap<String, String> params);

    /** The result of a successful answer; its text unless the subclass reads its data. */
    protected Object resultOf(JSONObject data, String raw) {
        return raw;
    }

    /** The groups of data's "groups" array. */
    protected static ArrayList<GroupDetailBo> groupsOf(JSONObject data) {
        ArrayList<GroupDetailBo> groups = new ArrayList<>();
        JSONArray array = data == null ? null : data.optJSONArray("groups");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject group = array.optJSONObject(i);
                if (group != null) {
                    groups.add(GroupDetailBo.fromJson(group));
                }
            }
        }
        return groups;
    }

    protected static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + path();
    }

    @Override
    protected Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    protected String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getInstance().getAccountId());
        putParams(params);
        HashMap<String, String> commParam = AppUtil.getCommonParams();
        if (commParam != null) {
            params.putAll(commParam);
        }
        return SignatureGen.sign(params);
    }

    @Override
    protected int onRawResultContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(str);
            if (json.optInt("status") != 200) {
                return 2;
            }
            setResultObject(resultOf(json.optJSONObject("data"), str));
            return 1;
        } catch (JSONException e) {
            return 2;
        }
    }
}
