/*
 * Requests the user's gift bag for a video from the API host's /giftV2/bagGiftList path, with uid
 * and vid as query parameters, and parses the reply into a Result list of GiftBagV2 entries.
 * onRawResultContent walks the data array and keeps only entries whose type is in a fixed set. It
 * fills each kept bag's item model and gift in one of three ways, chosen by type; parseGift maps a
 * plain gift object. It returns 1 after the result is set, and 2 on an empty reply or any
 * exception, in which case the partly built list is dropped.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.bag.model.BagProduct;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagItemBeanV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftBagV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.GiftV2;
import com.torrovex.cmvideo.chat.gift_v2.bean.SendGrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBagListMessageV2 extends SessionManager.BaseSessionHttpMsg2 {
    private String userId;
    private String videoId;

    public GiftBagListMessageV2(String uId, String vId, AsyncActionCallback callback) {
        super(true);
        userId = uId;
        videoId = vId;
        setCallback(callback);
        setCanBatch(true);
        setSenorsReport(true);
        // Called last, once userId and videoId are assigned, since getGetTextParam returns them as
        // uid and vid.
        build();
    }

    @Override
    public String getBaseUrl() {
        return ServerAddressUtils.getApiHost() + "/giftV2/bagGiftList";
    }

    @Override
    public Map<String, String> getGetTextParam() {
        Map<String, String> map = new HashMap<>();
        map.put("uid", this.userId);
        map.put("vid", this.videoId);
        return map;
    }

    @Override
    public String getPostTextParam() {
        return null;
    }

    @Override
    public int onRawResultContent(String response) {
        if (TextUtils.isEmpty(response)) {
            return 2;
        }
        try {
            JSONObject bag;
            // Declared outside the loop, but every kept entry's path assigns it, so no model
            // carries over from an earlier entry.
            GiftBagItemBeanV2 giftModel = null;
            // A missing data array throws from getJSONArray and ends in the catch, which returns
            // 2.
            JSONArray respArray = new JSONObject(response).getJSONArray("data");
            if (respArray == null) {
                return 2;
            }
            Result result = new Result();
            result.items = new ArrayList<>();
            for (int i = 0; i < respArray.length(); i++) {
                bag = respArray.getJSONObject(i);
                GiftBagV2 giftBag = new GiftBagV2();
                giftBag.count = bag.optInt("cnt");
                // -1 when the entry has no min_expr.
                giftBag.timestamp = bag.optInt("min_expr", -1);
                giftBag.fallbackName = bag.optString("item_id");
                giftBag.type = bag.optInt("type");
                giftBag.sendTime = bag.optLong("created_at");
                // Entries of any other type are skipped without error; types 18 and 22 are in the
                // set, but they still take the item branch if BagProduct.isItemType accepts them,
                // because that check comes first.
                if (giftBag.type == 2 || giftBag.type == 0 || giftBag.type == 13 || giftBag.type == 24 || giftBag.type == 25 || giftBag.type == 18 || giftBag.type == 22) {
                    // Item branch: fills only the item model and does not set giftBag.gift.
                    if (BagProduct.isItemType(giftBag.type)) {
                        JSONObject mountInfo = bag.optJSONObject("item_info");
                        if (mountInfo == null) {
                            giftModel = null;
                        } else {
                            giftModel = new GiftBagItemBeanV2();
                            giftModel.id = mountInfo.optString("id");
                            giftModel.finanType = mountInfo.optInt("finanType", 0);
                            giftModel.img = mountInfo.optString("img");
                            giftModel.name = mountInfo.optString("name");
                            giftModel.effect = mountInfo.optInt("effect", 0);
                            giftModel.chosen = mountInfo.optInt("chosen", 0);
                        }
                        if (giftModel != null) {
                            // The bag's own type replaces any finanType from item_info, and a
                            // numeric item_id replaces effect: item_id "7" gives effect 7. A
                            // non-numeric id throws, is printed, and effect keeps the item_info
                            // value.
                            giftModel.finanType = giftBag.type;
                            try {
                                giftModel.effect = Integer.parseInt(giftBag.fallbackName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (giftBag.type == 18) {
                        JSONObject mountInfo = bag.optJSONObject("item_info");
                        if (mountInfo == null) {
                            giftModel = null;
                        } else {
                            giftModel = new GiftBagItemBeanV2();
                            giftModel.giftId = mountInfo.optInt("gift_id");
                            giftModel.giftName = mountInfo.optString("gift_name");
                            giftModel.pieceImg = mountInfo.optString("piece_img");
                            giftModel.giftImg = mountInfo.optString("gift_img");
                            giftModel.finanType = mountInfo.optInt("finanType", 101);
                            giftModel.limit = mountInfo.optInt("limit");
                        }
                        // 碎片礼物使用 gift_* 字段
                        JSONObject pieceInfo = bag.optJSONObject("item_info");
                        // The same item_info is read again as a GiftV2, with the piece image as
                        // imageUrl and gift_img as giftImage.
                        GiftV2 pieceGift;
                        if (pieceInfo == null) {
                            pieceGift = null;
                        } else {
                            pieceGift = new GiftV2();
                            pieceGift.id = pieceInfo.optString("gift_id");
                            pieceGift.name = pieceInfo.optString("gift_name");
                            pieceGift.imageUrl = pieceInfo.optString("piece_img");
                            pieceGift.giftImage = pieceInfo.optString("gift_img");
                            // finanType defaults to 101 here and in the other gift paths when
                            // item_info omits it.
                            pieceGift.finanType = pieceInfo.optInt("finanType", 101);
                            pieceGift.sceneType = pieceInfo.optInt("sceneType");
                            pieceGift.sourceType = pieceInfo.optInt("sourceType");
                            pieceGift.limit = pieceInfo.optInt("limit");
                            pieceGift.previewUrl = pieceInfo.optString("previewUrl");
                            pieceGift.clickStyle = pieceInfo.optInt("clickStyle");
                            pieceGift.tipContent = pieceInfo.optString("tipContent");
                            pieceGift.expAdd = pieceInfo.optDouble("expAdd");
                        }
                        giftBag.gift = pieceGift;
                    } else {
                        JSONObject mountInfo = bag.optJSONObject("item_info");
                        if (mountInfo == null) {
                            giftModel = null;
                        } else {
                            giftModel = new GiftBagItemBeanV2();
                            giftModel.id = mountInfo.optString("id");
                            giftModel.name = mountInfo.optString("name");
                            giftModel.gold = mountInfo.optInt("gold", 0);
                            giftModel.img = mountInfo.optString("img");
                            giftModel.giftImage = mountInfo.optString("giftImage");
                            giftModel.effect = mountInfo.optInt("effect", 0);
                            giftModel.levelRequired = mountInfo.optInt("levelRequired", 0);
                            giftModel.sticker = mountInfo.optString("sticker");
                            giftModel.vip = mountInfo.optInt("vip", 0);
                            giftModel.finanType = mountInfo.optInt("finanType", 101);
                            giftModel.tab = mountInfo.optInt("tab");
                            giftModel.previewUrl = mountInfo.optString("previewUrl");
                            giftModel.clickStyle = mountInfo.optInt("clickStyle");
                            giftModel.tipContent = mountInfo.optString("tipContent");
                            giftModel.expAdd = mountInfo.optInt("expAdd");
                            giftModel.isRain = mountInfo.optInt("rain") != 0;
                        }
                        // Built from the same item_info as the model above, but with parseGift's
                        // key mapping; a missing item_info leaves both the model and the gift
                        // null.
                        giftBag.gift = parseGift(bag.optJSONObject("item_info"));
                    }
                    // Type 22 gifts are marked visible, whichever branch parsed them.
                    if (giftBag.type == 22 && giftBag.gift != null) {
                        giftBag.gift.visible = true;
                    }
                    giftBag.item = giftModel;
                    result.items.add(giftBag);
                }
            }
            setResultObject(result);
            return 1;
        } catch (Exception e2) {
            e2.printStackTrace();
            return 2;
        }
    }

    /**
     * Maps item_info into a GiftV2 with renamed keys: img to imageUrl, effect to animationType,
     * sticker to resourceUrl and vip to lockType; null input gives null.
     */
    private static GiftV2 parseGift(JSONObject giftObj) {
        if (giftObj == null) {
            return null;
        }
        GiftV2 gift = new GiftV2();
        try {
            gift.id = giftObj.optString("id");
            gift.name = giftObj.optString("name");
            gift.gold = giftObj.optInt("gold", 0);
            gift.imageUrl = giftObj.optString("img");
            gift.finanType = giftObj.optInt("finanType", 101);
            gift.sceneType = giftObj.optInt("sceneType");
            gift.sourceType = giftObj.optInt("sourceType");
            gift.giftImage = giftObj.optString("giftImage");
            gift.animationType = giftObj.optInt("effect");
            gift.levelRequired = giftObj.optInt("levelRequired", 0);
            gift.resourceUrl = giftObj.optString("sticker");
            gift.lockType = giftObj.optInt("vip", 0);
            gift.sceneType = giftObj.optInt("sceneType");
            gift.sourceType = giftObj.optInt("sourceType");
            gift.previewUrl = giftObj.optString("previewUrl");
            gift.clickStyle = giftObj.optInt("clickStyle");
            gift.tipContent = giftObj.optString("tipContent");
            gift.expAdd = giftObj.optDouble("expAdd");
            gift.isRain = giftObj.optInt("rain") != 0;
            // Grades are built only when send_num is present, one SendGrade from each entry's
            // count: [{"count":1},{"count":10}] builds them from 1 and 10.
            if (giftObj.has("send_num")) {
                JSONArray sendGrades = giftObj.optJSONArray("send_num");
                gift.sendGrades = new ArrayList<>();
                for (int i = 0; i < sendGrades.length(); i++) {
                    gift.sendGrades.add(new SendGrade(sendGrades.getJSONObject(i).optInt("count")));
                }
            }
            return gift;
        } catch (Exception e) {
            // On any exception, the gift is returned as filled so far, so a bad send_num entry
            // keeps the grades and fields set before it.
            return gift;
        }
    }

    /**
     * Set as the message's result object; items keeps the server's order among the kept entries.
     */
    public static class Result {
        public List<GiftBagV2> items;

        public Result() {
        }
    }
}
