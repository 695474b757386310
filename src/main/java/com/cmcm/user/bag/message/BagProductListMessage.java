/*
 * Builds a GET request for one user's bag products and turns the JSON reply into a Result. The
 * constructor stores uid and the callback before calling build(). getGetTextParam sends uid as the
 * only query value, and getPostTextParam returns null, so no body is posted. onRawResultContent
 * checks the status, walks data.list and hands each object to parseProduct, then stores the list
 * with setResultObject.
 */
package com.cmcm.user.bag.message;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.bag.model.BagProduct;
import com.cmcm.user.fanscard.bean.FansCardInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the products in a user's bag. Returns 1 with a Result on success, 2 otherwise.
 */
public class BagProductListMessage extends SessionManager.BaseSessionHttpMsg2 {

    public static class Result {
        public ArrayList<BagProduct> productList = new ArrayList<>();
    }

    /**
     * Read by getGetTextParam, and a null uid goes into the map as it is.
     */
    private final String uid;

    public BagProductListMessage(String uid, AsyncActionCallback callback) {
        super(true);
        this.uid = uid;
        setCallback(callback);
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/bag/productlist";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        return params;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return 2;
        }
        try {
            JSONObject json = new JSONObject(content);
            // A missing status reads as 0 through optInt, so it fails the same way as any code
            // other than 200.
            if (json.optInt("status") != 200) {
                return 2;
            }
            JSONObject data = json.optJSONObject("data");
            Result result = new Result();
            // A reply with status 200 but no data or no list still returns 1, with an empty
            // productList.
            JSONArray list = data == null ? null : data.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so one bad entry does not
                    // fail the whole reply.
                    if (item != null) {
                        result.productList.add(parseProduct(item));
                    }
                }
            }
            setResultObject(result);
            return 1;
        } catch (Exception e) {
            return 2;
        }
    }

    /** Reads a product; remain_time is in seconds, -1 for a permanent one. */
    static BagProduct parseProduct(JSONObject o) {
        BagProduct product = new BagProduct();
        product.id = o.optString("id");
        product.goodsId = o.optInt("goods_id");
        product.type = o.optInt("type");
        // Without sub_type, subType falls back to goodsId: goods_id 7 and no sub_type give subType
        // 7. Other missing numbers read as 0 and missing strings as "".
        product.subType = o.optInt("sub_type", product.goodsId);
        product.uiType = o.optInt("ui_type");
        product.name = o.optString("name");
        product.desc = o.optString("desc");
        product.iconUrl = o.optString("icon");
        product.color = o.optString("color");
        product.urlFormat = o.optString("url");
        product.count = o.optInt("count");
        product.outTime = o.optLong("out_time");
        product.remainTime = o.optLong("remain_time");
        product.state = o.optInt("state");
        product.useMode = o.optInt("use_mode");
        product.renewPrice = o.optInt("renew_price");
        JSONObject card = o.optJSONObject("fans_card");
        // fansCardInfo stays null unless fans_card is a JSON object.
        if (card != null) {
            product.fansCardInfo = FansCardInfo.parse(card);
        }
        return product;
    }
}
