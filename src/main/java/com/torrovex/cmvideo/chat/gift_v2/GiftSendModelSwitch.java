/*
 * Chooses the gift send model from one product check: a matching product gets model type 1 with
 * the new send flow on, any other product gets type 2 with it off.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import com.cmcm.live.utils.CommonsSDK;

public class GiftSendModelSwitch {
    private static final int MODEL_TYPE_140 = 1;
    private static final int MODEL_TYPE_260 = 2;

    public static int getModelType() {
        if (CommonsSDK.isMatchProduct()) {
            return MODEL_TYPE_140;
        }
        return MODEL_TYPE_260;
    }

    public static boolean isNewSendEnabled() {
        return CommonsSDK.isMatchProduct();
    }
}
