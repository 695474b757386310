/*
 * Buys one mall product by posting a signed map that holds only product_id to /mall/buy. The
 * reply's data object becomes a Result with the purchase outcome code and the new gold balance. An
 * empty body, a missing data object or bad JSON all give 2 and no result object.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用金币买一件商城商品；有回复时结果码为 1 ，结果对象为 Result 。
 */
public class MallBuyMessage extends SessionManager.BaseSessionHttpMsg2 {
    /**
     * Sent as product_id. It is assigned before build() runs in the constructor.
     */
    private final String productId;

    public MallBuyMessage(String productId, AsyncActionCallback callback) {
        super(false);
        this.productId = productId;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/mall/buy";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        return SignatureGen.sign(params);
    }

    @Override
    public int onRawResultContent(String resultContent) {
        if (TextUtils.isEmpty(resultContent)) {
            return 2;
        }
        try {
            JSONObject data = new JSONObject(resultContent).optJSONObject("data");
            if (data == null) {
                return 2;
            }
            Result result = new Result();
            // result reads as 0 when absent, which is none of the codes listed on the field.
            result.result = data.optInt("result");
            // The -1 fallback lets a missing balance be told apart from a real balance of 0.
            result.gold = data.optInt("gold", -1);
            setResultObject(result);
            return 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 2;
    }

    public static class Result {
        /** BuyResultDialog 的结果：1 成功、2 余额不足、3 超出限购、4 已售罄。 */
        public int result;
        /** 购买后的金币余额，-1 表示回复中没有。 */
        public int gold;
    }
}
