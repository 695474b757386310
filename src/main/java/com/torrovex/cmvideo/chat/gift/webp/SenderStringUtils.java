/*
 * Builds the localized line naming a gift's sender and, where it applies, its receiver, from a
 * GiftShowItemBean.
 */
package com.torrovex.cmvideo.chat.gift.webp;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.torrovex.cmvideo.chat.R;
import com.torrovex.cmvideo.chat.gift.GiftShowItemBean;

public class SenderStringUtils {
    public static String buildSenderString(GiftShowItemBean msg, boolean isLocal) {
        String senderString = "";
        // Uses the plain "sends" form for common gifts not marked local, or when there is no
        // receiver name. Otherwise it uses the "sends to" form with both names shortened.
        if ((msg.giftType == CommonsSDK.GiftType.COMMON && !isLocal) || TextUtils.isEmpty(msg.receiverName)) {
            // A null userName leaves the result as an empty string in either branch.
            if (msg.userName != null) {
                senderString = ApplicationDelegate.getContext().getResources().getString(R.string.gift_sends,
                        msg.userName, msg.giftName);
            }
        } else {
            if (msg.userName != null) {
                senderString = ApplicationDelegate.getContext().getResources().getString(R.string.gift_sends_to, nameExceedNine
                                (msg.userName),
                        msg.giftName, nameExceedNine(msg.receiverName));
            }
        }
        return senderString;
    }
    /**
     * Keeps at most 9 UTF-16 chars and adds "..."; for example, an 11-character name becomes its
     * first 9 characters plus "...". Null passes through as null.
     */
    private static String nameExceedNine(final String name){
        if (name == null){
            return null;
        }

        if (name.length() >9){
            return name.substring(0, 9) + "...";
        }
        return name;
    }
}
