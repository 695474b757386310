/*
 * Fetches the gold mall's product list from /mall/getProducts with a signed empty POST body. The
 * reply's data.list array is parsed into an ArrayList of Result, one per product object. Each
 * Result reads its own scalar fields and hands the display and tags arrays to
 * ProductDisplayBean.parseList and ProductTag.parseList. An empty body, a missing data object or
 * bad JSON gives 2 and no result object.
 */
package com.cmcm.market.model;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.market.bean.ProductDisplayBean;
import com.cmcm.market.bean.ProductTag;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币商城的商品列表；结果为 ArrayList&lt;Result&gt; 。
 */
public class MallProductsMessage extends SessionManager.BaseSessionHttpMsg2 {

    public MallProductsMessage(AsyncActionCallback callback) {
        super(false);
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/mall/getProducts";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        return null;
    }

    @Override
    public String getPostTextParam() {
        return SignatureGen.sign(new HashMap<String, String>());
    }

    /**
     * 1 with the products (possibly none) when the reply carries data, else 2.
     */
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
            // The list exists before the array is read. If data has no "list", the call still
            // succeeds with an empty list rather than null.
            ArrayList<Result> list = new ArrayList<>();
            JSONArray array = data.optJSONArray("list");
            for (int i = 0; array != null && i < array.length(); i++) {
                // Entries that are not objects are dropped, so the result can be shorter than the
                // JSON array.
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    list.add(Result.parse(json));
                }
            }
            setResultObject(list);
            return 1;
        } catch (JSONException e) {
            // Logged, then the final return gives 2.
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * 一件商品。type 17 为礼包，displayList 为其中的物品；leftTime 为剩余秒数，-1 表示不限时。
     */
    public static class Result {
        public String id;
        public int type;
        public String name;
        public String imageUrl;
        public int gold;
        /**
         * oldGold is 0 when the reply has no old_gold.
         */
        public int oldGold;
        public int leftTime;
        public ArrayList<ProductDisplayBean> displayList;
        public ArrayList<ProductTag> tags;

        static Result parse(JSONObject json) {
            Result result = new Result();
            result.id = json.optString("id");
            result.type = json.optInt("type");
            result.name = json.optString("name");
            result.imageUrl = json.optString("img");
            result.gold = json.optInt("gold");
            result.oldGold = json.optInt("old_gold");
            // left_time falls back to -1, the no-limit value, only when the key is missing. An
            // explicit 0 stays 0.
            result.leftTime = json.optInt("left_time", -1);
            // The raw arrays, null when their keys are absent, are passed as they are; what comes
            // back for null is up to each parseList.
            result.displayList = ProductDisplayBean.parseList(json.optJSONArray("display"));
            result.tags = ProductTag.parseList(json.optJSONArray("tags"));
            return result;
        }
    }
}
