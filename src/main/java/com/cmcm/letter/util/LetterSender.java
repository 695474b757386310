/*
 * Declares sending of letter, group or base messages, each passed with an int type value.
 */
package com.cmcm.letter.util;

import com.cmcm.letter.message.rong.BaseMsg;
import com.cmcm.letter.message.rong.GroupMsg;
import com.cmcm.letter.message.rong.LetterMsg;

public interface LetterSender {

    void sendLetterMsg(LetterMsg letterMsg, int mqttmsgType);

    void sendGroupMsg(GroupMsg groupMsg, int mqttmsgType);

    void sendMsg(BaseMsg msg, int letterModuleNameType);
}
