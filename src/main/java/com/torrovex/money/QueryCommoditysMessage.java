/*
 * Requests the commodity list from the API host and turns the JSON reply into a ProductInfo stored
 * as the result object. The constructor sets the live flag and the callback, then calls build; the
 * flag is sent as live=1 or live=0. onRawResultContent returns 1 after storing a result and 2
 * otherwise.
 */
package com.torrovex.money;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.util.ArrayMap;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.money.util.Commodity;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCommoditysMessage extends SessionManager.BaseSessionHttpMsg2 {

    public QueryCommoditysMessage(AsyncActionCallback callback, boolean isLive) {
        super(false);
        this.isLive = isLive;
        setCallback(callback);
        build();
    }

    /**
     * Field initializers run before the constructor body, so this false default never overwrites
     * the constructor's value.
     */
    private boolean isLive = false;

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/com/listsV2";
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> getParams = new ArrayMap<String, String>();
        getParams.put("live", isLive ? "1" : "0");
        return getParams;
    }

    @Override
    public int onRawResultContent(String str) {
        if (TextUtils.isEmpty(str)) {
            return 2;
        }

        ProductInfo info = new ProductInfo();
        try {
            JSONObject jsonObj = new JSONObject(str);
            // getJSONObject throws when data is missing, which lands in the catch and returns 2.
            JSONObject dataObj = jsonObj.getJSONObject("data");
            if (null == dataObj) {
                return 2;
            }

            info.endTime = dataObj.optLong("end_at");
            info.alertType = dataObj.optInt("alert");
            // Unlike its neighbours, gold is required; a missing value throws and rejects the
            // whole reply.
            info.gold = dataObj.getLong("gold");
            info.isFirstRecharge = dataObj.optInt("first");
            info.showSpGateway = dataObj.optInt("show_spgateway", 0);

            // Read from the top-level object, not from data.
            info.firstOrderExpireTime = jsonObj.optLong("first_order_expired");//首冲有效期

            //首页地址
            info.homeUrl = dataObj.optString("homeurl", "");

            JSONArray commdoityArray = dataObj.optJSONArray("list");
            // An empty or absent list rejects the reply even when every other field parsed.
            if(commdoityArray == null || commdoityArray.length() <= 0) {
                return 2;
            }

            for(int i= 0; i < commdoityArray.length(); i++) {
                JSONObject commodityObj = commdoityArray.getJSONObject(i);
                Commodity tmp = Commodity.fromJson(commodityObj);
                // Entries that fromJson returns as null are skipped; if all are skipped, the info
                // is still stored, with no commodities, and 1 is returned.
                if (null != tmp) {
                    info.commodities.add(tmp);
                }
            }

            setResultObject(info);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace(); 
        }
        return 2;
    }

}
