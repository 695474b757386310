/*
 * Declares the callbacks that a listener registered through addLetterReceiver implements to hear
 * of system, prize and reward contents, letters from a user, group and direct messages,
 * notifications and read events. The first three handlers return an int to their caller, while the
 * other five return nothing.
 */
package com.cmcm.letter.util;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.message.rong.notification.BaseNotificationMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChargePrizeMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.SittingRewardMsgContent;

public interface LetterReceiver {
    int onSysMsgHandled(LetterSysMsgContent letterSysMsgContent);

    int onChargePrizeReceived(ChargePrizeMsgContent chargePrizeMsgContent);

    int onSittingRewardReceived(SittingRewardMsgContent sittingRewardMsgContent);

    void onLetterFromUser(UserInfo userInfo, SendLetterMessage message);

    void onGroupLetterReceived(GroupMsg msg);

    void onLetterReceived(LetterMsg msg);

    void onNotificationReceived(BaseNotificationMsgContent baseNotificationMsgContent);

    void onLetterRead(LetterMsg msg);

}
