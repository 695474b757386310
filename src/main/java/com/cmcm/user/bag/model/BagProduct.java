package com.cmcm.user.bag.model;

import android.text.TextUtils;

import com.cmcm.user.fanscard.bean.FansCardInfo;

import java.util.Locale;

/**
 * A product in the user's bag (a gift, a card, an effect such as a head frame or chat bubble, a
 * free bullet comment, a fragment or a fan card), or a menu entry of the bag when only type, name
 * and hasNew are set. state: 0 not in use, 1 in use, 2 expired. remainTime counts down in seconds;
 * -1 is permanent. useMode 1: each use takes one of count.
 */
public class BagProduct {
    public String id;
    public int goodsId;
    public int type;
    public int subType;
    public int uiType;
    public String name;
    public String desc;
    public String iconUrl;
    public String color;
    public String urlFormat;
    public int count;
    public long outTime;
    public long remainTime;
    public int state;
    public int useMode;
    public int renewPrice;
    public boolean hasNew;
    public FansCardInfo fansCardInfo;

    /** Gifts, the gift bag's coin and star gifts included. */
    public static boolean isGiftType(int type) {
        return type == 0 || type == 2 || type == 22 || type == 25;
    }

    /** Cards that are used once: exp, recharge, hide, red packet, coupon and level cards. */
    public static boolean isCardType(int type) {
        return type == 4 || type == 5 || type == 10 || type == 21 || type == 26 || type == 28;
    }

    /** Fan cards, kept in the card bag. */
    public static boolean isCardBagType(int type) {
        return type == 20;
    }

    public static boolean isFreeDanmakuType(int type) {
        return type == 13;
    }

    public static boolean isFreeDanmakuCardType(int type) {
        return type == 24;
    }

    /** Bag items sent as bullet comments. */
    public static boolean isDanmaku(int type) {
        return isFreeDanmakuType(type) || isFreeDanmakuCardType(type);
    }

    /** Gift bag entries that are items (their item_info is an item, not a gift). */
    public static boolean isItemType(int type) {
        return isDanmaku(type);
    }

    /** Counted products shown in a wide row. */
    public static boolean isHorizontalType(int type) {
        return isGiftType(type);
    }

    public static boolean isNormalType(int type) {
        return isFreeDanmakuType(type);
    }

    public static boolean isExtendedNormalType(int type) {
        return isFreeDanmakuCardType(type);
    }

    /** Counted products leave the bag when they expire; effects stay, shown as expired. */
    public static boolean shouldRemoveOnExpire(BagProduct product) {
        if (product == null) {
            return false;
        }
        int type = product.type;
        return isHorizontalType(type) || isNormalType(type) || isExtendedNormalType(type) || type == 18;
    }

    /** The time left as "2d 03:04:05", or "03:04:05" under a day; "" without a count-down. */
    public static String getCountDownText(BagProduct product) {
        if (product == null || !product.hasCountDown()) {
            return "";
        }
        long left = product.remainTime;
        long days = left / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", (left % 86400) / 3600, (left % 3600) / 60, left % 60);
        return days > 0 ? days + "d " + time : time;
    }

    public String getKey() {
        return type + "_" + (TextUtils.isEmpty(id) ? String.valueOf(goodsId) : id);
    }

    public boolean isFansCard() {
        return isCardBagType(type);
    }

    public boolean isPermanent() {
        return remainTime < 0;
    }

    public boolean isCountBased() {
        return useMode == 1;
    }

    public boolean hasCountDown() {
        return !isPermanent() && !isCountBased() && !isFansCard() && remainTime > 0 && !isExpired();
    }

    public boolean isUsing() {
        return state == 1;
    }

    public boolean isActive() {
        return state == 1;
    }

    public boolean isExpired() {
        return state == 2;
    }
}
