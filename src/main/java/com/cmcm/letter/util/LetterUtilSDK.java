/*
 * Helpers for the messaging SDK layer. wrapVideoMessage wraps the text contents of selected letter
 * or group types in a VideoMessage, buildCommonParams assembles the shared account and network
 * request parameters, and isValidLevel checks that a level is in range.
 */
package com.cmcm.letter.util;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.letter.message.rong.GroupTxtMsgContent;
import com.cmcm.letter.message.rong.LetterTxtMsgContent;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.calvatra.immsgmodel.VideoMessage;

import io.rong.imlib.model.MessageContent;

import java.net.URLEncoder;
import java.util.HashMap;

public class LetterUtilSDK {

    public static int sdkAppId = 22406;
    public static int sdkVersion = 405;

    /**
     * Wraps a LetterTxtMsgContent of type 14 or 1048590, or a GroupTxtMsgContent of one of the
     * seven listed group types. Anything else, including a null inner message, is returned
     * unchanged. A null content throws NullPointerException at getClass.
     */
    public static MessageContent wrapVideoMessage(MessageContent content) {
        VideoMessage videoMessage = null;
        Class datasMsg = content.getClass();
        if (datasMsg.isAssignableFrom(LetterTxtMsgContent.class)) {
            LetterTxtMsgContent mcTxtMsg = (LetterTxtMsgContent) content;
            if (null != mcTxtMsg.letterMsg) {
                if (14 == mcTxtMsg.letterMsg.type
                        || 1048590 == mcTxtMsg.letterMsg.type) {
                    videoMessage = new VideoMessage();
                    videoMessage.setMsg(content);
                }
            }
        } else if (datasMsg.isAssignableFrom(GroupTxtMsgContent.class)) {
            GroupTxtMsgContent mcTxtMsg = (GroupTxtMsgContent) content;
            if (null != mcTxtMsg.groupMsg) {
                if (1048585 == mcTxtMsg.groupMsg.type
                        || 1048593 == mcTxtMsg.groupMsg.type
                        || 1048597 == mcTxtMsg.groupMsg.type
                        || 1048587 == mcTxtMsg.groupMsg.type
                        || 1048588 == mcTxtMsg.groupMsg.type
                        || 1048589 == mcTxtMsg.groupMsg.type
                        || 1048590 == mcTxtMsg.groupMsg.type) {
                    videoMessage = new VideoMessage();
                    videoMessage.setMsg(content);
                }
            }
        }

        if(null != videoMessage){
            return videoMessage;
        }else{
            return content;
        }
    }

    /**
     * Returns a new map on each call, with the keys tuid, token, netst and sso_token. Both tokens
     * are URL-encoded with the platform default charset, while tuid is added as it is.
     */
    public static HashMap<String, String> buildCommonParams(){
        HashMap<String, String> kvs = new HashMap<String, String>();
        String tuid = AccountManager.getInstance().getAccountId();
        kvs.put("tuid", tuid);
        String token = URLEncoder.encode(SessionManager.getInstance().getToken());
        kvs.put("token", token);
        String netType = String.valueOf(CommonsSDK.getNetworkType());
        kvs.put("netst", netType);
        String ssoToken = URLEncoder.encode(ApplicationDelegate.getInstance().getSsoToken());
        kvs.put("sso_token", ssoToken);
        return kvs;
    }

    /**
     * True for 1 through 5 inclusive, so 0 and 6 both give false.
     */
    public static boolean isValidLevel(int level){
        return level > 0 && level <= 5;
    }
}
