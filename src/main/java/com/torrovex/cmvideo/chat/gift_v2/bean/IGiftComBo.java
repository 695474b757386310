package com.torrovex.cmvideo.chat.gift_v2.bean;

/**
 * A gift that can be sent in a combo: the old gift list's Gift and the v2 panel's GiftV2. The two
 * name the id, name and price differently (getId/getGiftId, getName/getName2, getGold/getGoldText);
 * each name hands on to the other, so a caller gets the value under either. Gift keeps vip kinds,
 * GiftV2 lock kinds; a gift that has no such field is not of that kind.
 */
public interface IGiftComBo {

    String getImageUrl();

    int getAnimationType();

    int getLevelRequired();

    default String getId() {
        return getGiftId();
    }

    default String getGiftId() {
        return getId();
    }

    default String getName() {
        return getName2();
    }

    default String getName2() {
        return getName();
    }

    default String getGold() {
        return getGoldText();
    }

    default String getGoldText() {
        return getGold();
    }

    default boolean isVipGift() {
        return false;
    }

    default boolean isVip2Gift() {
        return false;
    }

    default boolean isVip3Gift() {
        return false;
    }

    default boolean isVip4Gift() {
        return false;
    }

    default boolean isVip10Gift() {
        return false;
    }

    default boolean isType4Gift() {
        return false;
    }

    default boolean isLockTypeTwo() {
        return false;
    }

    default boolean isLockTypeThree() {
        return false;
    }

    default boolean isLockTypeFour() {
        return false;
    }

    default boolean isLockTypeFive() {
        return false;
    }

    default boolean isLockTypeTen() {
        return false;
    }

    default boolean isSpecialFinan() {
        return false;
    }
}
