package com.cmcm.user;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.util.SendResultInterface;

/**
 * Send callback that supplies no user info.
 */
final class TestSwitchAct$15$1 implements SendResultInterface {
    final TestSwitchAct$15 task;

    TestSwitchAct$15$1(TestSwitchAct$15 task) {
        this.task = task;
    }

    @Override
    public final UserInfo buildUserInfo(int interfaceType, SendLetterMessage sendLetterMessageResult) {
        // Always returns null, so the dispatcher receives no user info for these test sends.
        return null;
    }
}
