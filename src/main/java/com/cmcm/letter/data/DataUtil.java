/*
 * Builds log lines and string keys for messages. Each key joins identifying fields with "-", so
 * messages with equal fields map to the same key.
 */
package com.cmcm.letter.data;

import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.live.utils.CommonConflict;
import com.ralviria.recordlib.service.util.LogHelper;

public class DataUtil {

    public static final String TAG = "letter " + DataUtil.class.getSimpleName();

    /**
     * Only debug builds expand the user's id, name, sex, avatar and follow status into the line;
     * otherwise, or when user is null, only token is logged.
     */
    public static void logUser(String token, UserInfo user) {
        if (CommonConflict.DEBUG) {
            if (user != null) {
                token = String.format("[%s] userId[%s] nickName[%s] sex[%d] icon[%s] follow[%d]", new Object[]{token,
                        user.uid, user.name, user.sex, user.avatar, user.followStatus});
            }
            LogHelper.d(TAG, token);
        } else {
            LogHelper.d(TAG, token);
        }
    }

    public static String baseMsgKey(BaseMsg baseMsg) {
        if (baseMsg == null) {
            return "";
        }
        // Key is sid-type-time-localTime; a null message gives "" so every null maps to the same key.
        return baseMsg.sid + "-" + baseMsg.type + "-" + baseMsg.time + "-" + baseMsg.localTime;
    }


    public static String pureMsgKey(PureMsg pureMsg) {
        if (pureMsg == null) {
            return "";
        }
        // Example: msgType 1, uid "42", type 1, online time 5000 and local time 4000 give
        // "1-42-1-5000-4000".
        return pureMsg.msgType + "-" + pureMsg.userInfo.uid + "-" + pureMsg.baseMessage.type +  "-" + pureMsg.baseMessage.msgOnlineTime +
                "-" + pureMsg.baseMessage.msgLocalTime;
    }

    /**
     * Either argument may be null, and its parts are then written as the text "null". For example,
     * a null msg gives "42-null-null-null".
     */
    public static String userMessageKey(UserInfo user, BaseMessage msg) {
        String userId = "null";
        if (user != null) {
            userId = user.uid;
        }
        String type = "null" , msgOnlineTime = "null", msgLocalTime = "null";
        if (msg != null) {
            type = msg.type + "";
            msgOnlineTime = msg.msgOnlineTime + "";
            msgLocalTime = msg.msgLocalTime + "";
        }
        return userId + "-" + type + "-" + msgOnlineTime + "-" + msgLocalTime;
    }
}
