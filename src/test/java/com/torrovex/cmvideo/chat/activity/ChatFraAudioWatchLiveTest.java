package com.torrovex.cmvideo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.drawinggame.msgcontent.DrawingGameDrawingMsgContent;
import com.cmcm.game.drawinggame.msgcontent.DrawingGamePreparingMsgContent;
import com.cmcm.letter.vcall.msg.GroupAudioOperMsgContent;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ShareVideoMsgContent;
import com.torrovex.money.util.KCoinInfo;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The audio room's host coins: the room's coin info sets the gift rate, a gift adds rate times its
 * count, a server total never lowers the count, and type 7000 changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFraAudioWatchLiveTest {

    @Test
    public void giftsRaiseTheHostsCoinsByTheRoomsRate() {
        ChatFraAudioWatchLive room = new ChatFraAudioWatchLive();
        room.anchorUid = "host-1";
        KCoinInfo info = new KCoinInfo();
        info.hostId = "host-1";
        info.hostCurrencyNum = 100;
        info.multiple = 2;
        room.onKCoinInfo(info);
        assertEquals(100L, room.hostKCoin);

        room.showDialog(1, "3", "");
        assertEquals(106L, room.hostKCoin);
        assertEquals(6L, room.contribution);

        room.showDialog(1, "1", "50");
        assertEquals(106L, room.hostKCoin);
        room.showDialog(1, "1", "200");
        assertEquals(200L, room.hostKCoin);

        room.showDialog(7000, "5", "");
        assertEquals(200L, room.hostKCoin);
        assertEquals(10L, room.contribution);
    }

    /** The room a case opened, closed after it so that later tests' room messages reach none of its views. */
    private static ActivityController<CMVideoPlayerActivity> player;

    @After
    public void closeTheRoom() {
        if (player != null) {
            player.pause().stop().destroy();
            player = null;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An audio live opened from a list, as the player attaches its room. */
    private static ChatFraAudioWatchLive open() {
        return open("{\"vid\":\"v2\",\"userid\":\"host-2\",\"uname\":\"Host\",\"status\":0,\"vtype\":10}");
    }

    private static ChatFraAudioWatchLive open(String live) {
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(), new VideoDataInfo(live), null, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        player = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        CMVideoPlayerActivity activity = player.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (ChatFraAudioWatchLive) activity.currentFragment.contentFragment;
    }

    /** The guests that the room's beam list puts on seats 1 and 2 show on those seats of the grid. */
    @Test
    public void guestsOfTheBeamListSitOnTheirSeats() throws Exception {
        LocalHost host = new LocalHost(404).answer("/GroupLive/getBeam", uri -> "{\"status\":200,\"data\":{\"roomtype\":10,"
                + "\"beaminfo\":{\"roomid\":\"v2\",\"chatroomid\":\"v2\",\"list\":[{\"uid\":\"g-1\",\"nickname\":\"Carl\",\"position\":1},"
                + "{\"uid\":\"g-2\",\"nickname\":\"Dana\",\"position\":2}]}}}").start();
        try {
            ChatFraAudioWatchLive room = open("{\"vid\":\"v2\",\"userid\":\"host-2\",\"status\":0,\"vtype\":10,\"seat_num\":9}");
            for (int i = 0; i < 50 && room.getView().findViewById(R.id.vcall_audience_gridview) == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            GridView seats = room.getView().findViewById(R.id.vcall_audience_gridview);
            seats.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            seats.layout(0, 0, 720, seats.getMeasuredHeight());
            assertTrue(WatchRoom.shows(seats.getChildAt(0), "Carl"));
            assertTrue(WatchRoom.shows(seats.getChildAt(1), "Dana"));
        } finally {
            host.stop();
        }
    }

    /** An audio live whose info names no seat count opens with the host's seat and four guests'. */
    @Test
    public void anAudioLiveWithNoSeatCountHasFiveSeats() throws Exception {
        LocalHost host = new LocalHost(404).answer("/GroupLive/getBeam", uri -> "{\"status\":200,\"data\":{\"roomtype\":10,"
                + "\"beaminfo\":{\"roomid\":\"v2\",\"chatroomid\":\"v2\",\"list\":[{\"uid\":\"g-1\",\"position\":1}]}}}").start();
        try {
            ChatFraAudioWatchLive room = open();
            for (int i = 0; i < 50 && room.getView().findViewById(R.id.vcall_audience_gridview) == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(4, ((GridView) room.getView().findViewById(R.id.vcall_audience_gridview)).getAdapter().getCount());
        } finally {
            host.stop();
        }
    }

    /**
     * A viewer plays the host's drawing game: the prepared game's board shows with the room's seats
     * as its players and offers the join; once the room's chat room hears the seat message that seats
     * the viewer it offers the quit, and while another draws, the answer, which opens the chat input.
     */
    @Test
    public void viewerJoinsTheDrawingGameAndAnswersInTheChat() throws Exception {
        LocalHost host = new LocalHost(404).answer("/GroupLive/getBeam", uri -> "{\"status\":200,\"data\":{\"roomtype\":10,"
                + "\"beaminfo\":{\"roomid\":\"v2\",\"chatroomid\":\"v2\",\"list\":[{\"uid\":\"g-1\",\"position\":1},"
                + "{\"uid\":\"g-2\",\"position\":2}]}}}").start();
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        try {
            ChatFraAudioWatchLive room = open("{\"vid\":\"v2\",\"userid\":\"host-2\",\"status\":0,\"vtype\":10,\"seat_num\":9}");
            for (int i = 0; i < 50 && room.drawingGameController == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            EventBus.getDefault().post(new DrawingGamePreparingMsgContent("{\"gameid\":\"g1\",\"timestamp\":100,\"uid\":\"host-2\"}"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, room.getView().findViewById(R.id.drawing_game_container).getVisibility());
            assertEquals(View.VISIBLE, room.getView().findViewById(R.id.game_join_btn).getVisibility());

            WatchRoom.receive("v2", new GroupAudioOperMsgContent("{\"action\":\"online\",\"operid\":\"1001\",\"list\":[{\"uid\":\"g-1\","
                    + "\"position\":1},{\"uid\":\"g-2\",\"position\":2},{\"uid\":\"1001\",\"position\":3}]}"));
            assertEquals(View.VISIBLE, room.getView().findViewById(R.id.game_quit_btn).getVisibility());
            assertEquals(View.GONE, room.getView().findViewById(R.id.game_join_btn).getVisibility());

            EventBus.getDefault().post(new DrawingGameDrawingMsgContent("{\"gameid\":\"g1\",\"timestamp\":104,\"countdown\":60,"
                    + "\"uid\":\"g-1\",\"wordtype\":\"animal\",\"operation\":1}"));
            shadowOf(Looper.getMainLooper()).idle();
            room.getView().findViewById(R.id.answer_btn).performClick();
            assertTrue(room.msgInputFragment.isInputActive());
            room.drawingGameController.release();
        } finally {
            host.stop();
            AccountManager.getInstance().logout();
        }
    }

    /** The host's short id comes from the host's info (short_id) once the room opens; before it, no "null". */
    @Test
    public void showsTheHostsShortIdFromTheHostsInfo() throws Exception {
        LocalHost host = new LocalHost(404).answer("/home/getprofile", uri ->
                "{\"status\":200,\"data\":{\"user\":{\"user_info\":{\"uid\":\"host-2\",\"nickname\":\"Host\",\"short_id\":\"778899\"},"
                        + "\"count_info\":{\"follower_count\":5,\"following_count\":2}}}}").start();
        try {
            ChatFraAudioWatchLive room = open();
            TextView shortId = room.getView().findViewById(R.id.audio_short_id);
            for (int i = 0; i < 30 && !"778899".contentEquals(shortId.getText()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("778899", shortId.getText().toString());
        } finally {
            host.stop();
        }
    }

    /** A viewer's bottom bar offers neither the host's fold nor the game entry; its chat entry opens the input. */
    @Test
    public void viewersBarLeavesOutFoldAndGameAndItsChatEntryOpensInput() {
        ChatFraAudioWatchLive room = open();
        assertEquals(View.GONE, room.entryManager.getEntry(201).view.getVisibility());
        assertEquals(View.GONE, room.entryManager.getEntry(1).view.getVisibility());
        assertFalse(room.msgInputFragment.isInputActive());
        room.entryManager.getEntry(111).view.performClick();
        assertTrue(room.msgInputFragment.isInputActive());
    }

    /** The host's whisper panel, which the room opens as it starts, says that the viewer has no letters yet. */
    @Test
    public void theWhisperPanelTheRoomOpensSaysItHasNoMessages() {
        ChatFraAudioWatchLive room = open();
        assertTrue(room.hostDialog.isVisible());
        assertTrue(WatchRoom.shows(room.hostDialog.getView(), "No messages yet"));
    }

    /** The host's Messages entry (204) opens the whisper panel again once it was closed, and the room stays. */
    @Test
    public void theMessagesEntryOpensTheWhisperPanel() {
        ChatFraAudioWatchLive room = open();
        room.setWhisperVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isWhisperShowing());
        room.entryManager.getEntry(204).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isWhisperShowing());
        assertFalse(room.getActivity().isFinishing());
    }

    /** With the share panel open, a tap on the chat list closes it. */
    @Test
    public void tapOnChatClosesSharePanel() {
        ChatFraAudioWatchLive room = open();
        room.getView().findViewById(R.id.top_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.shareVisibleFlag);
        long now = SystemClock.uptimeMillis();
        room.getView().findViewById(R.id.chat_fra_scroll)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(room.shareVisibleFlag);
    }

    /** Back with the share panel open closes the panel and the viewer stays in the live. */
    @Test
    public void backClosesTheSharePanelAndStaysInTheLive() {
        ChatFraAudioWatchLive room = open();
        room.getView().findViewById(R.id.top_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        room.getActivity().onBackPressed();
        assertFalse(room.shareVisibleFlag);
        assertFalse(room.getActivity().isFinishing());
    }

    /** Another viewer's share brings the share guide row; its tap opens the share panel along the room's bottom. */
    @Test
    public void theShareGuideRowOpensTheSharePanelAtTheBottom() throws Exception {
        WatchRoom.closeRoomsLeftOpen();
        ChatFraAudioWatchLive room = open();
        WatchRoom.receive("v2", new ShareVideoMsgContent("", "Carl", "viewer-3", "0"));
        androidx.recyclerview.widget.RecyclerView list = room.getView().findViewById(R.id.rlistview);
        list.getChildAt(list.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(room.shareVisibleFlag);
        View panel = room.getView().findViewById(R.id.share_for_watchlive_container);
        View parent = (View) panel.getParent();
        assertTrue(panel.isShown() && panel.getHeight() > 0);
        assertEquals(parent.getHeight(), panel.getBottom());
        assertEquals(parent.getWidth(), panel.getWidth());
    }

    /** Three minutes in, a viewer who does not follow the host is asked to in the chat. */
    @Test
    public void hostAsksToFollowAfterThreeMinutes() {
        ChatFraAudioWatchLive room = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(room.messageListController.adapter.items.stream().anyMatch(m -> m instanceof ActressAskFollowerMsgContent));
    }
}
