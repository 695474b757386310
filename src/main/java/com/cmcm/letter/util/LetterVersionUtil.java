/*
 * Keeps the client's chat, one-to-one and group version numbers in mutable static fields. It uses
 * them, together with type range checks, to decide whether a received message can be shown.
 * isMessageSupported combines the chat version comparison with isValidMsgType and, for types 6 and
 * 7, with the parsed image layout.
 */
package com.cmcm.letter.util;

import android.text.TextUtils;

import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.view.chat.LetterChatInfo;

public class LetterVersionUtil {

    public static int chatVersion = 1;
    // 单聊版本
    public static int letterVersion = 1;
    // 群聊版本
    public static int groupVersion = 1;
    public static boolean isDebugEnabled;

    public static boolean isPreviewEnabled;

    /**
     * True when the local version is at least ver: with letterVersion 1, a ver of 1 passes and a
     * ver of 2 fails.
     */
    public static boolean isLetterVersionAdvance(int ver) {
        return letterVersion >= ver;
    }

    public static boolean isChatVersionAdvance(int ver) {
        return chatVersion >= ver;
    }

    /**
     * Only the four listed sender ids can be valid, and then only for types 1 through 13. Any
     * other sender gives false.
     */
    public static boolean isValidMsgType(String msgTxt, int type) {
        //是否有效的消息类型
        boolean validType = false;
        if (TextUtils.equals(msgTxt, "1") ||
                TextUtils.equals(msgTxt, "790648249609879552") ||
                TextUtils.equals(msgTxt, "790643910363185152") ||
                TextUtils.equals(msgTxt, "790647015033274368")) {
            validType = type > 0 && type <= 13;
        }
        return validType;
    }


    public static boolean isMessageSupported(LetterChatInfo chatInfo) {
        boolean result = false;
        if (chatInfo == null) {
            return false;
        }

        // Types 6 and 7 also need their parsed payload to exist and its imageType to fall in the
        // matching range. Other types pass once these two checks hold.
        if (LetterVersionUtil.isChatVersionAdvance(chatInfo.miniVersion)
                && LetterVersionUtil.isValidMsgType(chatInfo.friendId, chatInfo.msgType)) {
            result = true;
            if (chatInfo.msgType == 6) {
                if (chatInfo.rectImageAndText != null) {
                    result = isRectImageTextType(chatInfo.rectImageAndText.imageType);
                } else {
                    result = false;
                }
            } else if (chatInfo.msgType == 7) {
                if (chatInfo.roundImageAndText != null) {
                    result = isRoundImageTextType(chatInfo.roundImageAndText.imageType);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    public static boolean isImageTextType(int type) {
        if (LetterSysMsgContent.TypeSystemImageText.isInRange(type)) {
            return true;
        }
        return false;
    }

    public static boolean isRectImageTextType(int type) {
        if (LetterSysMsgContent.TypeSystemRectImageAndText.isInRange(type)) {
            return true;
        }
        return false;
    }

    public static boolean isRoundImageTextType(int type) {
        if (LetterSysMsgContent.TypeSystemRoundImageAndText.isInRange(type)) {
            return true;
        }
        return false;
    }

    /**
     * Receive type 1 checks the one-to-one range and receive type 4 the group types. Any other
     * receive type is unsupported.
     */
    public static boolean isMsgTypeSupported(int receiveType, int type) {
        if (receiveType == 1) {
            return LetterMsg.isInRange(type);
        } else if (receiveType == 4) {
            return GroupMsg.isGroupType(type);
        }
        return false;
    }

}
