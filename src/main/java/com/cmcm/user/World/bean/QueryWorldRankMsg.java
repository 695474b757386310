/*
 * Requests one page of videos from /GlobalMain/getVideoList with a signed POST body. The caller
 * supplies the page, country, current count, supplement and original page, and an empty country
 * falls back to the account's country. Every parameter is always sent, including negative values.
 * Any body that parses as JSON is accepted without checking a status field.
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

public class QueryWorldRankMsg extends SessionManager.BaseSessionHttpMsg2 {
    private String countryCode;
    private int pageIndex;
    private int currentNum;
    private int supplement;
    private int originalPage;

    public QueryWorldRankMsg(int pageIndex, String countryCode, int currentNum,
                             int supplement, int originalPage,
                             AsyncActionCallback callback) {
        super(true);
        this.pageIndex = pageIndex;
        // Both null and "" fall back to the country code of the current account info.
        if (TextUtils.isEmpty(countryCode)) {
            this.countryCode = AccountManager.getInstance().getCurrentInfo().countryCode;
        } else {
            this.countryCode = countryCode;
        }
        this.currentNum = currentNum;
        this.supplement = supplement;
        this.originalPage = originalPage;
        setCallback(callback);
        addSignature();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/GlobalMain/getVideoList";
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The page size is fixed here as the literal "30" rather than kept in a field.
        params.put("page_size", "30");
        params.put("page_index", "" + this.pageIndex);
        params.put("country_code", this.countryCode);
        params.put("current_num", String.valueOf(currentNum));
        // Unlike QueryWorldMsg, no value is left out. For example, supplement -1 is sent as "-1".
        params.put("supplement", String.valueOf(supplement));
        params.put("original_page", String.valueOf(originalPage));
        return SignatureGen.sign(params);
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String data) {
        // Returns 1 after storing the parsed root, and 2 for an empty body or invalid JSON.
        if (TextUtils.isEmpty(data)) {
            return 2;
        }

        try {
            JSONObject root = new JSONObject(data);
            this.setResultObject(root);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return 2;
        }
    }

}
