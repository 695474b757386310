/*
 * Opens a watching room, delivers a chest key for bonus b1, and waits for the room's task dialog.
 * The local server answers the snatch with a task, and the test checks the task title in the
 * dialog's window and that the room's bonus lock is held. It then dismisses the dialog and checks
 * that both the room's dialog field and the lock are cleared. JUnit starts the server before each
 * test and stops it after.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cm.common.http.LocalHost;
import com.torrovex.cmvideo.chat.bonus.BonusReceiveTaskDialog;
import com.torrovex.cmvideo.chat.msgcontent.ChestKeyMsgContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chest key reaches the watching room and its chest asks for a task first: the task shows in the
 * room's chest dialog under the room's bonus lock; closing it lets the lock go.
 */
@RunWith(RobolectricTestRunner.class)
public class ExclusiveDialogDismissListenerTest {
    /**
     * The snatch reply has type 2 with a task_title and task_content. Its title, "Share the live",
     * is the text later looked for in the dialog's decor view.
     */
    private final LocalHost host = new LocalHost(404)
            .answer("/redPacket/snatch", uri -> "{\"status\":200,\"data\":{\"type\":2,\"task_title\":\"Share the live\",\"task_content\":\"Share it once to open the chest\"}}");

    @Before
    public void startServer() throws Exception {
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
    }

    @Test
    public void chestTaskShowsUnderTheBonusLockUntilClosed() throws Exception {
        ChatFraWatchLive room = WatchRoom.open();
        WatchRoom.receive(new ChestKeyMsgContent("{\"vid\":\"v1\",\"bonusid\":\"b1\",\"uid\":\"host-1\",\"nickname\":\"Host\"}".getBytes("UTF-8")));
        // Up to 20 polls of 100 ms, about two seconds, each idling the main looper so the posted
        // reply can build and show the dialog.
        for (int i = 0; i < 20 && room.bonusReceiveTaskDialog == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        BonusReceiveTaskDialog dialog = room.bonusReceiveTaskDialog;
        assertTrue(dialog.isShowing());
        assertTrue(WatchRoom.shows(dialog.getWindow().getDecorView(), "Share the live"));
        assertTrue(room.exclusiveDialogLock.locked.get());

        dialog.dismiss();
        // Idling lets the dismiss handling run before the field and the lock are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(room.bonusReceiveTaskDialog);
        assertFalse(room.exclusiveDialogLock.locked.get());
    }
}
