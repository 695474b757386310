/*
 * Callback contract for building the UserInfo of a send from a type and the outgoing message.
 */
package com.cmcm.letter.util;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;

public interface SendResultInterface{

    UserInfo buildUserInfo(int type, SendLetterMessage sendLetterMessage);
}
