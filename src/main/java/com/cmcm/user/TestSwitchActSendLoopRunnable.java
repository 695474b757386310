/*
 * Sends a letter from accountId to receiveUid about every 100 ms while
 * LetterVersionUtil.isDebugEnabled stays true, using the activity's running sendCount as content.
 * It posts message 51 so uiHandler shows the count. Each run restarts the count, so the first
 * letter carries "0".
 */
package com.cmcm.user;

import android.os.SystemClock;

import com.cmcm.letter.message.SendLetterMessage;
import com.cmcm.letter.util.LetterDispatcher;
import com.cmcm.letter.util.LetterVersionUtil;

final class TestSwitchActSendLoopRunnable implements Runnable {
    final TestSwitchAct activity;
    final String accountId;
    final String receiveUid;

    TestSwitchActSendLoopRunnable(TestSwitchAct activity, String accountId, String receiveUid) {
        this.activity = activity;
        this.accountId = accountId;
        this.receiveUid = receiveUid;
    }

    @Override
    public final void run() {
        activity.sendCount = 0;
        while (LetterVersionUtil.isDebugEnabled) {
            // The sleep comes before the send, so a flag cleared during the sleep still lets one
            // more letter go out.
            SystemClock.sleep(100);
            SendLetterMessage sendLetterMessage = TestSwitchAct.createSendMessage(accountId,
                    receiveUid,
                    String.valueOf(activity.sendCount++));
            LetterDispatcher.getInstance().sendLetter(sendLetterMessage, new TestSwitchActSendResultCallback(this));
            activity.uiHandler.sendEmptyMessage(51);
        }
    }
}
