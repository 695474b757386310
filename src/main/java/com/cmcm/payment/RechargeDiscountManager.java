/*
 * Helpers for the daily discount offer. They build the discount detail URL with query parameters
 * and check whether an area maps to the running app through alias lists parsed from JSON. They
 * also return the discount price text, preferring a store price cached by
 * RechargeDiscountPayManager. An instance only holds the RechargeDiscountMsg it was built with and
 * does the JSON parsing.
 */
package com.cmcm.payment;

import android.text.TextUtils;

import com.cmcm.CalvaTraCommonFlavor;
import com.cmcm.payment.msgcontent.RechargeDiscountMsg;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;
import com.torrovex.money.util.Commodity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDiscountManager {
    public RechargeDiscountMsg msg;

    /**
     * One area key and the app names listed for it in the parsed JSON.
     */
    public class AreaAliseBean {
        String area;
        List<String> aliases = new ArrayList<>();
    }

    /**
     * Example: detailUrl "a/b", source 2, anchor true, videoUid "u" gives
     * "a/b?source=2&isanchor=1&videoUid=u"; an existing trailing "?" is kept and no second one is
     * added. An empty or null url is returned as it is.
     */
    public static final String buildUrl(int source, boolean anchor, String videoUid) {
        String url = AccountManager.getInstance().getOptionalInfo().dailyDiscount.detailUrl;
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("?")) {
                url += "?";
            }
            url += "source=" + source + "&isanchor=" + (anchor ? "1" : "0") + "&videoUid=" + videoUid;
        }
        return url;
    }

    public RechargeDiscountManager(RechargeDiscountMsg msg) {
        this.msg = msg;
    }

    /**
     * Returns true only if some bean has an equal area and its aliases contain the app name, or
     * "calvatra" when the app name is empty. A null area, or a null or empty list, gives false.
     */
    public static boolean isAreaMatched(String area, List<AreaAliseBean> beanList) {
        if (area == null || beanList == null || beanList.isEmpty()) {
            return false;
        }
        String appName = CalvaTraCommonFlavor.getAppName();
        for (AreaAliseBean bean : beanList) {
            if (bean == null) {
                continue;
            }
            if (!TextUtils.equals(bean.area, area)) {
                continue;
            }
            if (TextUtils.isEmpty(appName)) {
                if (bean.aliases.contains("calvatra")) {
                    return true;
                }
            } else {
                if (bean.aliases.contains(appName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The cached price is used only when its productId matches the current daily discount item and
     * it was refreshed from the store; otherwise dailyDiscount.money is returned.
     */
    public static String getDiscountSkuId() {
        Commodity c = Commodity.fromCacheString(ConfigManager.getInstance().getStringValue("discount_recharge_product_info", ""));
        if (c != null
                && TextUtils.equals(c.productId, AccountManager.getInstance().getOptionalInfo().dailyDiscount.itemId)
                && c.refreshMoneyDesc) {
            return c.moneyDesc;
        }
        return AccountManager.getInstance().getOptionalInfo().dailyDiscount.money;
    }

    /**
     * Example: {"US":["a","b"]} yields one bean with area "US" and aliases [a, b]. Null input
     * returns null, and a JSON error returns null or the beans added before the error.
     */
    public final List<AreaAliseBean> parseAreaAliseList(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        List<AreaAliseBean> list = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator<String> iter = json.keys();
            if (iter != null) {
                list = new ArrayList<>();
                while (iter.hasNext()) {
                    AreaAliseBean bean = new AreaAliseBean();
                    bean.area = iter.next();
                    JSONArray arrayJson = json.getJSONArray(bean.area);
                    if (arrayJson != null) {
                        for (int i = 0; i < arrayJson.length(); i++) {
                            String alise = arrayJson.getString(i);
                            bean.aliases.add(alise);
                        }
                    }
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
