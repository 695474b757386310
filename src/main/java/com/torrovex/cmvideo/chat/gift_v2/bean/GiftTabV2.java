/*
 * Holds one gift panel tab and produces display copies of it. copy and copyFiltered both build a
 * new tab with its own gift list and an activityInfo filled from the act-place fields. When
 * GiftActivityInfo.needsPlaceholder accepts actPlaceType, they then put two placeholder gifts at
 * the front. copyFiltered also drops lockType 10 gifts unless its flag is true. equals compares
 * only key, which QueryAreaGiftListMessageV2 sets to the MD5 of the tab's JSON.
 */
package com.torrovex.cmvideo.chat.gift_v2.bean;

import android.text.TextUtils;

import com.cmcm.game.GiftActivityInfo;
import com.torrovex.cmvideo.chat.gift_v2.GiftDisplayObservable;

import java.util.ArrayList;
import java.util.List;

public class GiftTabV2 {
    public int tabId;
    public int tabType;
    public String tabTitle;
    public boolean isDefault;
    public String actPlacePic;
    public int actPlaceType;
    public String actPlaceId;
    public String actPlaceUrl;
    public List<GiftV2> gifts;
    public String key;
    /**
     * pinned and display are not carried over by copy or copyFiltered, so in copies they start as
     * false and null.
     */
    public boolean pinned = false;
    public GiftDisplayObservable.IGiftDisplay display;
    public GiftActivityInfo activityInfo;

    @Override
    public Object clone() throws CloneNotSupportedException {
        GiftTabV2 giftTab = copy();
        return giftTab;
    }

    public final GiftTabV2 copy() {
        GiftTabV2 tab = new GiftTabV2();
        tab.tabId = this.tabId;
        tab.tabType = this.tabType;
        tab.tabTitle = this.tabTitle;
        tab.isDefault = this.isDefault;
        tab.actPlaceType = this.actPlaceType;
        tab.actPlacePic = this.actPlacePic;
        tab.actPlaceId = this.actPlaceId;
        tab.actPlaceUrl = this.actPlaceUrl;
        tab.activityInfo = new GiftActivityInfo();
        tab.activityInfo.placePic = this.actPlacePic;
        tab.activityInfo.placeType = this.actPlaceType;
        tab.activityInfo.placeId = this.actPlaceId;
        tab.activityInfo.placeUrl = this.actPlaceUrl;
        // A new list holding the same GiftV2 objects: adding or removing entries leaves the source
        // list alone, but a change to a gift shows in both. this.gifts must be non-null here,
        // while copyFiltered checks for null.
        tab.gifts = new ArrayList<>();
        tab.gifts.addAll(this.gifts);
        tab.key = this.key;
        if (GiftActivityInfo.needsPlaceholder(this.actPlaceType)) {// 需要占位时,在头部添加两个占位礼物.
            // With P as a placeholder, [A, B, C] becomes [P, P, A, B, C], and copying that result
            // again finds placeholders at the front and adds none. A list with 0 or 1 gifts, e.g.
            // [A], always gets two: [P, P, A].
            if (tab.gifts.size() > 1) {// 前两个都不是占位礼物时才添加.
                GiftV2 g1 = tab.gifts.get(0);
                GiftV2 g2 = tab.gifts.get(1);
                if (!g1.placeholder && !g2.placeholder) {
                    g1 = new GiftV2();
                    g1.placeholder = true;
                    g2 = new GiftV2();
                    g2.placeholder = true;
                    // g2 goes in first so that g1 ends at index 0.
                    tab.gifts.add(0, g2);
                    tab.gifts.add(0, g1);
                }
            } else {
                GiftV2 g1 = new GiftV2();
                g1.placeholder = true;
                GiftV2 g2 = new GiftV2();
                g2.placeholder = true;
                tab.gifts.add(0, g2);
                tab.gifts.add(0, g1);
            }
        }
        return tab;
    }

    public final GiftTabV2 copyFiltered(boolean darkNetOpen) {
        GiftTabV2 tab = new GiftTabV2();
        tab.tabId = this.tabId;
        tab.tabType = this.tabType;
        tab.tabTitle = this.tabTitle;
        tab.isDefault = this.isDefault;
        tab.actPlaceType = this.actPlaceType;
        tab.actPlacePic = this.actPlacePic;
        tab.actPlaceId = this.actPlaceId;
        tab.actPlaceUrl = this.actPlaceUrl;
        tab.activityInfo = new GiftActivityInfo();
        tab.activityInfo.placePic = this.actPlacePic;
        tab.activityInfo.placeType = this.actPlaceType;
        tab.activityInfo.placeId = this.actPlaceId;
        tab.activityInfo.placeUrl = this.actPlaceUrl;
        tab.gifts = new ArrayList<>();
        if (this.gifts != null) {
            for (GiftV2 gift : this.gifts) {
                // lockType 10 gifts are kept only when darkNetOpen is true; all others are kept.
                if (gift.isLockTypeTen()) {
                    if (darkNetOpen) {
                        tab.gifts.add(gift);
                    }
                } else {
                    tab.gifts.add(gift);
                }
            }
        }
        tab.key = this.key;
        // Placeholders are added after filtering, so the size check sees the filtered list.
        if (GiftActivityInfo.needsPlaceholder(this.actPlaceType)) {// 需要占位时,在头部添加两个占位礼物.
            if (tab.gifts.size() > 1) {// 前两个都不是占位礼物时才添加.
                GiftV2 g1 = tab.gifts.get(0);
                GiftV2 g2 = tab.gifts.get(1);
                if (!g1.placeholder && !g2.placeholder) {
                    g1 = new GiftV2();
                    g1.placeholder = true;
                    g2 = new GiftV2();
                    g2.placeholder = true;
                    tab.gifts.add(0, g2);
                    tab.gifts.add(0, g1);
                }
            } else {
                GiftV2 g1 = new GiftV2();
                g1.placeholder = true;
                GiftV2 g2 = new GiftV2();
                g2.placeholder = true;
                tab.gifts.add(0, g2);
                tab.gifts.add(0, g1);
            }
        }
        return tab;
    }

    @Override
    public boolean equals(Object obj) {
        // Tabs with equal keys are equal whatever their other fields, and two null keys also match
        // because TextUtils.equals treats them as equal.
        if (obj == null || !(obj instanceof GiftTabV2))
            return false;
        if (TextUtils.equals(key, ((GiftTabV2) obj).key))
            return true;
        return false;
    }
}
