/*
 * Lookup tables built once at class load. giftTypeIndexMap is indexed by a SendButtonState
 * constant minus one and maps NONE, SEND_DISABLED, SEND_ENABLED and GRADE to 1 through 4.
 * commonsGiftTypeMap is indexed by GiftType ordinal and maps VCALL to 1 and PKGAME to 2.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import com.cmcm.live.utils.CommonsSDK;

// Switch lookup tables for SendButtonState and CommonsSDK.GiftType.
final class ChatGiftFragmentV2SwitchMaps {
    /**
     * Sized from getValues().length; any slot not assigned below stays 0 and matches no case.
     */
    static final int[] giftTypeIndexMap = new int[ChatGiftFragmentV2.SendButtonState.getValues().length];
    static final int[] commonsGiftTypeMap;

    static {
        // Each assignment is wrapped so that a constant missing at run time leaves its slot at 0
        // instead of failing class initialisation.
        try {
            giftTypeIndexMap[ChatGiftFragmentV2.SendButtonState.NONE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            giftTypeIndexMap[ChatGiftFragmentV2.SendButtonState.SEND_DISABLED - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            giftTypeIndexMap[ChatGiftFragmentV2.SendButtonState.SEND_ENABLED - 1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            giftTypeIndexMap[ChatGiftFragmentV2.SendButtonState.GRADE - 1] = 4;
        } catch (NoSuchFieldError e4) {
        }
        commonsGiftTypeMap = new int[CommonsSDK.GiftType.values().length];
        try {
            commonsGiftTypeMap[CommonsSDK.GiftType.VCALL.ordinal()] = 1;
        } catch (NoSuchFieldError e5) {
        }
        try {
            commonsGiftTypeMap[CommonsSDK.GiftType.PKGAME.ordinal()] = 2;
        } catch (NoSuchFieldError e6) {
        }
    }
}
