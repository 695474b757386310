/*
 * Holds one bag entry, a gift with count, type and timing fields, and exposes it to the gift
 * display through IGiftDisplay, where setVisible writes selected and setGrade writes grade.
 */
package com.torrovex.cmvideo.chat.gift_v2.bean;

import com.torrovex.cmvideo.chat.gift_v2.GiftDisplayObservable;

public class GiftBagV2 implements GiftDisplayObservable.IGiftDisplay{
    public GiftV2 gift;
    public int count;
    public int type;
    public String fallbackName;
    public long timestamp;
    public long sendTime;
    public boolean expired = false;
    public GiftBagItemBeanV2 item;
    public boolean selected;
    /**
     * Written by setCount and read by getCount; separate from the public count field.
     */
    private int displayState;
    public SendGrade grade;

    @Override
    public final void setVisible(boolean visible) {
        selected = visible;
    }

    @Override
    public final void setCount(int count) {
        displayState = count;
    }

    @Override
    public final int getCount() {
        return displayState;
    }

    @Override
    public final void setGrade(SendGrade sendGrade) {
        grade = sendGrade;
    }

    @Override
    public final String getName() {
        // Falls back to fallbackName when no gift is attached; otherwise the gift id serves as the
        // name.
        if (gift == null) {
            return fallbackName;
        }
        return gift.id;
    }
}
