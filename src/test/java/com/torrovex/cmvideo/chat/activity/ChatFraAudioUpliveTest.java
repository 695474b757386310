/*
 * Each test builds an UpLiveActivity with Robolectric and places a new audio room fragment, with a
 * record client, in its container. It lets three seconds of main-looper time pass, then feeds the
 * room video info. Most tests point network calls at a LocalHost that answers only the paths they
 * need and returns 404 for others, and they log in user 1001. They then poll in 100 ms steps,
 * idling the looper, until the expected state appears or the tries run out. Tests that start a
 * host or log in stop it and log out in finally blocks.
 */
package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameChoosingWordsMsgContent;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.vcall.record.ZegoLive;
import com.torrovex.cmvideo.chat.gift.BonusManager;
import com.ralviria.recordlib.service.core.KsyRecordClient;
import com.torrovex.cmvideo.chat.msgcontent.ManagerMsgContent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The host's audio room, attached to the live page as it attaches it once the live starts. */
@RunWith(RobolectricTestRunner.class)
public class ChatFraAudioUpliveTest {

    private static ChatFraAudioUplive open() {
        // setup() takes the activity through create, start and resume before the room is added.
        UpLiveActivity activity = Robolectric.buildActivity(UpLiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpLiveActivity.class)).setup().get();
        ChatFraAudioUplive room = new ChatFraAudioUplive();
        room.setCallBack(activity);
        room.setRecordClient(new KsyRecordClient());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.chat_uplive_fragment_container, room).commitAllowingStateLoss();
        // Advancing the looper clock three seconds runs delayed work queued while the fragment
        // attached; the video info arrives only after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The video id v-3 is the same one the admin test's message names.
        room.onVideoInfo(new VideoDataInfo("{\"vid\":\"v-3\",\"vtype\":10}"));
        return room;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, checking a
     * view before its children in index order; it returns null when nothing matches. contentEquals
     * accepts any CharSequence, so styled text still matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The loop condition checks instanceof on every pass, so a plain View runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The fold entry counts down to the start, each digit shrinking to a third as it shows. */
    @Test
    public void foldEntryCountsDownWithShrinkingDigits() {
        ChatFraAudioUplive room = open();
        // Entry 1 is the fold entry, and clicking it must show the countdown at once, before any
        // idling.
        room.entryManager.getEntry(1).view.performClick();
        assertEquals(View.VISIBLE, room.countDownView.getVisibility());
        // Three seconds of looper time let the countdown finish and hide; the last digit is left
        // at a scale of one third.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, room.countDownView.getVisibility());
        assertEquals(1f / 3, room.countDownView.getScaleX(), 0.01f);
    }

    /**
     * The game entry prepares the room's drawing game (/drawgame/prepare): the host's board shows
     * the prepared game's start, which its seated players (the host and two guests) let it press and
     * a guest who leaves the seats holds back; the room's game messages then move it on, a player
     * choosing the word.
     */
    @Test
    public void gameEntryPreparesTheDrawingGameAndItsMessagesMoveItOn() throws Exception {
        // Only /drawgame/prepare is answered; its gameid g1 is what the controller must hold
        // afterwards.
        LocalHost server = new LocalHost(404).answer("/drawgame/prepare",
                uri -> "{\"status\":200,\"data\":{\"gameid\":\"g1\",\"timestamp\":100,\"synctype\":1}}").start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        try {
            ChatFraAudioUplive room = open();
            // The live solution is given user 1001 and room1 before the VCall status arrives,
            // matching the logged-in account.
            room.recordClient.setLiveSolution(new ZegoLive(RuntimeEnvironment.getApplication(), "1001", "room1", 0, true, 0, false));
            room.onVCallStatus(0);
            // Host 1001 is in seat 0 and guest 2001 in seat 1; the first message adds 2002 in seat
            // 2 for three seated players, and the later outline message lists only these two.
            String host = "{\"uid\":\"1001\",\"position\":0},{\"uid\":\"2001\",\"position\":1}";
            room.onGroupAudioOper(new GroupAudioOperMsgContent("{\"action\":\"online\",\"operid\":\"2002\",\"list\":["
                    + host + ",{\"uid\":\"2002\",\"position\":2}]}"));
            // Entry 201 is the game entry; gameStep stays 0 until the prepare answer arrives, so
            // it is polled for up to 20 × 100 ms.
            room.entryManager.getEntry(201).view.performClick();
            for (int i = 0; i < 20 && room.drawingGameController.gameStep == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // After the prepare answer the controller is at step 1 with the game id from that
            // answer.
            assertEquals(1, room.drawingGameController.gameStep);
            assertEquals("g1", room.drawingGameController.progressInfo.gameId);
            View start = room.getView().findViewById(R.id.game_start_btn);
            assertEquals(View.VISIBLE, start.getVisibility());
            assertTrue(start.isEnabled());
            assertEquals(View.VISIBLE, room.getView().findViewById(R.id.drawing_game_container).getVisibility());
            // With 2002 gone, two players remain and the start button turns disabled; the check
            // follows at once with no idling.
            room.onGroupAudioOper(new GroupAudioOperMsgContent("{\"action\":\"outline\",\"operid\":\"2002\",\"list\":[" + host + "]}"));
            assertFalse(start.isEnabled());

            // The choosing-words message is posted on EventBus with the same game id g1 and
            // timestamp 101, later than the prepare's 100; it names uid 2001 as the chooser, and
            // the room must reach step 3 and show that player's nickname.
            EventBus.getDefault().post(new DrawingGameChoosingWordsMsgContent("{\"gameid\":\"g1\",\"timestamp\":101,"
                    + "\"countdown\":20,\"uid\":\"2001\",\"nickname\":\"Bella\",\"words\":[{\"wordid\":\"w1\",\"word\":\"cat\"}]}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(3, room.drawingGameController.gameStep);
            assertEquals("Bella", ((TextView) room.getView().findViewById(R.id.user_name_tv)).getText().toString());
            // The controller is released inside the try, before the finally block stops the host.
            room.drawingGameController.release();
        } finally {
            server.stop();
            AccountManager.getInstance().logout();
        }
    }

    /**
     * The fold entry (More) opens the host's menu with the block list, another entry (the emotions)
     * does not; once the menu closes, it can open again.
     */
    @Test
    public void foldEntryAloneOpensTheHostMenuWithTheBlockList() throws Exception {
        ChatFraAudioUplive room = open();
        // Entry 200 is the emotions entry, which must not open the host menu, so bottomDialog
        // stays null.
        room.entryManager.getEntry(200).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(room.bottomDialog);
        // A 600 ms wall-clock pause separates the two clicks.
        Thread.sleep(600);
        room.entryManager.getEntry(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(room.bottomDialog);
        // The block list row is found by the text of its string resource inside the dialog's
        // window, so no view id is needed.
        View blockList = withText(room.bottomDialog.getWindow().getDecorView(), room.getString(R.string.blacklist_dialog_title));
        assertNotNull(blockList);
        blockList.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row closes the menu and clears bottomDialog, so the menu can open again.
        assertNull(room.bottomDialog);
    }

    /** The recharge button with no share panel open opens no share (the phone's share chooser) either. */
    @Test
    public void rechargeWithTheSharePanelClosedOpensNoShare() {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        try {
            ChatFraAudioUplive room = open();
            // getNextStartedActivity removes one recorded intent per call, so this empty loop
            // drains everything started while the room opened; any intent seen afterwards comes
            // from the click.
            while (shadowOf(room.getActivity()).getNextStartedActivity() != null) {
                // what the room started as it opened is not the recharge's
            }
            // The recharge click handler is called directly, with null as its view, instead of
            // through a button.
            new ChatFraAudioUpliveRechargeClick(room).onClick(null);
            assertNull(shadowOf(room.getActivity()).getNextStartedActivity());
        } finally {
            AccountManager.getInstance().logout();
        }
    }

    /** A bonus the server answers without a result (status 404) leaves the host's coins as they were. */
    @Test
    public void bonusAnsweredWithoutAResultKeepsTheCoins() throws Exception {
        // BonusManager's private static instance is set to null so a new one is created against
        // this test's host.
        java.lang.reflect.Field bonus = BonusManager.class.getDeclaredField("instance");
        bonus.setAccessible(true);
        bonus.set(null, null);
        // The task list answers with a bonus cost of 10, and the send answers status 404 with no
        // data.
        LocalHost server = new LocalHost(404)
                .answer("/gift/redpkt_task_lists", uri -> "{\"status\":200,\"bs_gold\":10,\"data\":[]}")
                .answer("/redPacket/send", uri -> "{\"status\":404}").start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType.code = 2;
        me.goldCount = 100;
        AccountManager.getInstance().updateAccount(me);
        try {
            ChatFraAudioUplive room = open();
            // Polls without idling, for up to five seconds, until the bonus cost loaded from the
            // task list is non-null.
            for (int i = 0; i < 50 && BonusManager.getBonusCost() == null; i++) {
                Thread.sleep(100);
            }
            room.bonusCallback.onSendBonus();
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.askedFor("/redPacket/send"));
            // The coins must stay at 100; deducting the cost of 10 would leave 90.
            assertEquals(100, AccountManager.getInstance().getCurrentInfo().goldCount);
        } finally {
            server.stop();
            AccountManager.getInstance().logout();
        }
    }

    /**
     * The host makes a seated user an admin (the user card's message) and the server answers with
     * no status of success: the room says the admin was not set.
     */
    @Test
    public void anAdminTheServerDoesNotConfirmIsShownAsNotSet() throws Exception {
        // The add-manager answer has data but no status field, so it carries no status of success.
        LocalHost server = new LocalHost(404).answer("/manager/addmanager", uri -> "{\"data\":{}}").start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        ChatFraAudioUplive room = open();
        // The state machine is registered on EventBus so it receives the posted admin message and
        // calls the server; it is released in finally.
        IMStateMachine chat = new IMStateMachine(room.getActivity(), room, null, true, true, false);
        chat.registerEventBus();
        try {
            // Host 1001 makes user 2001 an admin in video v-3, and the message is marked as the
            // current user's own.
            ManagerMsgContent admin = new ManagerMsgContent("1001", "", "2001", "", "v-3", false, 1);
            admin.setIsMine(true);
            EventBus.getDefault().post(admin);
            String failed = room.getString(R.string.admin_set_failed_toast);
            String set = room.getString(R.string.admin_set_success_toast);
            // The wait ends on either toast, so a success toast stops polling early and fails the
            // assertion below instead of timing out.
            for (int i = 0; i < 50 && !failed.equals(ShadowToast.getTextOfLatestToast())
                    && !set.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(server.askedFor("/manager/addmanager"));
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        } finally {
            chat.release();
            server.stop();
            AccountManager.getInstance().logout();
        }
    }
}
