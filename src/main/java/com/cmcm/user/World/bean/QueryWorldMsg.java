/*
 * Requests the global video list from /GlobalMain/getLists for one country, using a signed POST
 * body. An empty country code falls back to the current account's country. A response is accepted
 * only when its JSON status is 200; anything else returns 2.
 */
package com.cmcm.user.World.bean;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryWorldMsg extends SessionManager.BaseSessionHttpMsg2 {
    private String countryCode;
    /**
     * Starts at 1, and nothing in this class assigns it again.
     */
    private int pageIndex = 1;
    private int pageSize;
    private int currentNum;
    private int supplement;
    private int originalPage;

    public QueryWorldMsg(String countryCode, AsyncActionCallback callback) {
        super(true);
        // Both null and "" fall back to the country code of the current account info.
        if (TextUtils.isEmpty(countryCode)) {
            this.countryCode = AccountManager.getInstance().getCurrentInfo().countryCode;
        }else{
            this.countryCode=countryCode;
        }

        this.pageSize = 30;
        this.currentNum = 0;
        // The value -1 marks supplement and originalPage as absent. getPostTextParam adds them
        // only when they are >= 0.
        this.supplement = -1;
        this.originalPage = -1;
        setCallback(callback);
        addSignature();
        setSenorsReport(true);
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/GlobalMain/getLists";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page_size", "" + pageSize);
        params.put("page_index", "" + pageIndex);
        params.put("country_code", countryCode);
        params.put("current_num", String.valueOf(currentNum));
        // For example, supplement -1 leaves the key out, while 0 sends "0".
        if (supplement >= 0) {
            params.put("supplement", String.valueOf(supplement));
        }
        if (originalPage >= 0) {
            params.put("original_page", String.valueOf(originalPage));
        }
        return SignatureGen.sign(params);
    }

    @Override public int onRawResultContent(String data) {
        if (TextUtils.isEmpty(data)) {
            return 2;
        }

        try {
            JSONObject root = new JSONObject(data);
            // optInt gives 0 when status is missing or not numeric, so such a body falls through
            // to the return of 2.
            int statusCode = root.optInt("status");
            if (statusCode == 200) {
                setResultObject(root);
                return 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached both for a status other than 200 and for a body that is not valid JSON.
        return 2;
    }
}
