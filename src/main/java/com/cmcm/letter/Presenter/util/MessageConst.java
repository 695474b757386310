package com.cmcm.letter.Presenter.util;

import android.content.Context;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.live.R;

/**
 * How the conversations of the system accounts (LetterSysMsgContent.SYSTEM_IDS) are shown: their
 * name and picture; and the string resources that message texts are named by.
 */
public class MessageConst {

    private static boolean isSystem(String uid) {
        return uid != null && LetterSysMsgContent.SYSTEM_IDS.contains(uid);
    }

    /** The id of the string resource named key, 0 when there is none. */
    public static int getStringResId(String key) {
        Context context = ApplicationDelegate.getContext();
        if (context == null || key == null) {
            return 0;
        }
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    /** The picture of a system account's conversation; the default avatar for any other. */
    public static int getAvatarRes(String uid) {
        return isSystem(uid) ? R.drawable.chat_msg_head_default : R.drawable.default_icon;
    }

    public static int getSystemIcon(String uid) {
        return getAvatarRes(uid);
    }

    /** The name of a system account ("Official"); empty for any other account. */
    public static String getSystemName(String uid) {
        Context context = ApplicationDelegate.getContext();
        if (!isSystem(uid) || context == null) {
            return "";
        }
        return context.getString(R.string.live_me_official);
    }

    public static String getTitle(String uid) {
        return getSystemName(uid);
    }
}
