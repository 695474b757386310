/*
 * Result callback given to each letter of the send loop; buildUserInfo returns null for every
 * interface type and message, so no UserInfo is supplied.
 */
package com.cmcm.user;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.util.SendResultInterface;

final class TestSwitchActSendResultCallback implements SendResultInterface {
    final TestSwitchActSendLoopRunnable task;

    TestSwitchActSendResultCallback(TestSwitchActSendLoopRunnable task) {
        this.task = task;
    }

    @Override
    public final UserInfo buildUserInfo(int interfaceType, SendLetterMessage sendLetterMessageResult) {
        return null;
    }
}
