/*
 * Fetches the admin list from /manager/getmanagerlist, sending no GET or POST parameters of its
 * own, and parses each entry of the reply's data array into a BlackUserInfo stored as the result
 * object. Status 200 gives 1 even when data is absent, leaving an empty list; any other status, an
 * empty reply or malformed JSON gives 2 and stores nothing.
 */
package com.cmcm.user.admin.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.letter.view.BO.BlackUserInfo;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAdminListMessage extends SessionManager.BaseSessionHttpMsg2 {

    public RequestAdminListMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/manager/getmanagerlist";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        // A null body means this request adds no POST text of its own.
        return null;
    }

    @Override
    public int onRawResultContent(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return 2;
        }
        try {
            JSONObject objRoot = new JSONObject(rawResult);
            int status = objRoot.optInt("status");
            // A missing status reads as 0, so it also fails here.
            if (status != 200) {
                return 2;
            }
            List<BlackUserInfo> results = new ArrayList<>();
            JSONArray jsonArray = objRoot.optJSONArray("data");
            // A missing or non-array data field leaves the list empty but still counts as success.
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject adminJson = jsonArray.optJSONObject(i);

                    BlackUserInfo blackUserInfo = new BlackUserInfo();
                    // The opt getters give an empty string for absent uid, uname or uface.
                    blackUserInfo.uid = adminJson.optString("uid");
                    blackUserInfo.nickname = adminJson.optString("uname");
                    blackUserInfo.face = adminJson.optString("uface");
                    // Only exactly 1 marks a super admin; absent, 0 or any other number gives
                    // false.
                    blackUserInfo.isSuper = adminJson.optInt("isSuper") == 1;
                    results.add(blackUserInfo);
                }
            }
            // The list is attached before returning 1, so callers reading the result object on
            // success always find a list.
            setResultObject(results);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 2;
    }
}
