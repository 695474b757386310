package com.cmcm.cmlive.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.imutil.IMManager;
import com.cm.common.http.LocalHost;
import com.cm.common.util.BackgroundThread;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cms_cloud_config.pull.CmsPullManager;
import com.cmcm.livesdk.R;
import com.cmcm.user.VideoListDownloadWrapper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.activity.ChatFraBase;
import com.torrovex.cmvideo.chat.activity.ChatFraAudioWatchLive;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.WatchRoom;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LiveVideoStopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PraiseCountMsgContent;
import com.torrovex.cmvideo.chat.emoji.MsgInputFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * A viewer opens a live from a list: the player attaches the live's watching room with its chat,
 * and the audio room for an audio live, where a signed-in viewer chats; back closes the player
 * and its room.
 */
@RunWith(RobolectricTestRunner.class)
public class CMVideoPlayerActivityTest {

    private ActivityController<CMVideoPlayerActivity> controller;

    private CMVideoPlayerActivity open(String json) {
        // as the home list opens a live it was tapped on: its list's wrapper, source 1
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(), new VideoDataInfo(json),
                new VideoListDownloadWrapper(), null, 1, -1, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    /** Back leaves the live: the player finishes and its room is torn down with it. */
    private void close(CMVideoPlayerActivity activity, Fragment room) {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(room.isAdded());
    }

    @Test
    public void openingALiveAttachesTheWatchingRoomWithItsChat() {
        CMVideoPlayerActivity activity = open("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
        assertTrue(activity.currentFragment.contentFragment instanceof ChatFraWatchLive);
        ChatFraWatchLive room = (ChatFraWatchLive) activity.currentFragment.contentFragment;
        assertTrue(room.isAdded());
        assertEquals("Host", ((TextView) room.getView().findViewById(R.id.anchor_nickname)).getText().toString());
        assertNotNull(((RecyclerView) room.getView().findViewById(R.id.rlistview)).getAdapter());
        assertNotNull(room.getView().findViewById(R.id.layout_bottom_entry));
        assertTrue(room.getChildFragmentManager().getFragments().toString(),
                room.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MsgInputFragment && f.isAdded()));
        // the room fills the screen: its bottom bar spans the room's width along its bottom edge
        View bar = room.getView().findViewById(R.id.layout_bottom_entry);
        assertEquals(room.getView().getWidth(), bar.getWidth());
        assertEquals(room.getView().getHeight(), bar.getBottom());
        close(activity, room);
    }

    @Test
    public void openingAnAudioLiveAttachesTheAudioRoom() {
        CMVideoPlayerActivity activity = open("{\"vid\":\"v2\",\"userid\":\"host-2\",\"uname\":\"Host\",\"status\":0,\"vtype\":10}");
        assertTrue(activity.currentFragment.contentFragment instanceof ChatFraAudioWatchLive);
        ChatFraAudioWatchLive room = (ChatFraAudioWatchLive) activity.currentFragment.contentFragment;
        assertTrue(room.isAdded());
        assertEquals("Host", ((TextView) room.getView().findViewById(R.id.anchor_nickname)).getText().toString());
        assertNotNull(((RecyclerView) room.getView().findViewById(R.id.rlistview)).getAdapter());
        assertNotNull(room.getView().findViewById(R.id.layout_bottom_entry));
        assertTrue(room.getChildFragmentManager().getFragments().toString(),
                room.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MsgInputFragment && f.isAdded()));
        activity.onBackPressed(); // the first back closes the host's whisper panel that the room opens with
        assertFalse(activity.isFinishing());
        close(activity, room);
    }

    /** The room's own close button leaves the live: the watching room and the audio room call the player back. */
    @Test
    public void theRoomsCloseButtonClosesThePlayer() {
        for (String vtype : new String[] {"1", "10"}) {
            CMVideoPlayerActivity activity = open("{\"vid\":\"close-" + vtype + "\",\"userid\":\"host-3\",\"uname\":\"Host\",\"status\":0,\"vtype\":" + vtype + "}");
            Fragment room = activity.currentFragment.contentFragment;
            room.getView().findViewById(R.id.img_close).performClick();
            assertTrue(room.toString(), activity.isFinishing());
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A signed-in viewer chats in the watching room and in the audio room: another viewer's line
     * shows, the room's chat entry opens the input, and the viewer's own line shows under the
     * viewer's own name (not the host's) and goes to the live's chat room.
     */
    /**
     * Either room shows the live's count (friend_count) that the host's count message gives, and a
     * gift of animation 1001 adds 1000 to it (IMStateMachine reads it back as getRoomTier).
     */
    @Test
    public void eitherRoomShowsTheCountTheHostSends() throws Exception {
        for (String vtype : new String[] {"1", "10"}) {
            String vid = "count-" + vtype;
            WatchRoom.closeRoomsLeftOpen();
            CMVideoPlayerActivity activity = open("{\"vid\":\"" + vid + "\",\"userid\":\"host-5\",\"uname\":\"Host\",\"status\":0,\"vtype\":" + vtype + "}");
            TextView count = activity.currentFragment.contentFragment.getView().findViewById(R.id.friend_count);
            WatchRoom.receive(vid, new PraiseCountMsgContent("Host", "", 57, 1, "host-5"));
            assertEquals(vtype, "57", count.getText().toString());
            WatchRoom.receive(vid, new GiftMsgContent("{\"uid\":\"viewer-2\",\"name\":\"Ann\",\"giftid\":\"g1\",\"gold\":\"1\",\"count\":1,\"animation_type\":1001}"
                    .getBytes(StandardCharsets.UTF_8)));
            assertEquals(vtype, "1057", count.getText().toString());
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Either room shows the host's coins that a gift message carries (the watching room in its
     * LeaderBoardRankView, the audio room in its top coin pill), and a tap on them opens the live's
     * contribution list.
     */
    @Test
    public void eitherRoomShowsTheHostsCoinsAndTheirTapOpensTheContributors() throws Exception {
        for (String vtype : new String[] {"1", "10"}) {
            String vid = "coins-" + vtype;
            WatchRoom.closeRoomsLeftOpen();
            CMVideoPlayerActivity activity = open("{\"vid\":\"" + vid + "\",\"userid\":\"host-7\",\"uname\":\"Host\",\"status\":0,\"vtype\":" + vtype + "}");
            View root = activity.currentFragment.contentFragment.getView();
            WatchRoom.receive(vid, new GiftMsgContent("{\"uid\":\"viewer-2\",\"name\":\"Ann\",\"giftid\":\"g1\",\"gold\":\"10\",\"count\":1,\"total_diamond\":\"1234\"}"
                    .getBytes(StandardCharsets.UTF_8)));
            TextView coins = vtype.equals("1") ? root.findViewById(R.id.view_leader_board).findViewById(R.id.kcoin_num)
                    : root.findViewById(R.id.diamond_tv);
            assertEquals(vtype, "1234", coins.getText().toString());
            root.findViewById(vtype.equals("1") ? R.id.kcoin_container : R.id.top_content).performClick();
            Dialog list = ShadowDialog.getLatestDialog();
            assertTrue(vtype, list.isShowing());
            assertNotNull(vtype, list.findViewById(R.id.contribution_close));
            list.dismiss();
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A gift entrance asks the watching room whether a panel over it must close first
     * (isGiftEnabled): with none open (the task panel hidden) the gift may open at the first tap and
     * the bottom bar stays.
     */
    @Test
    public void aGiftEntranceOpensAtTheFirstTapAndKeepsTheBar() {
        CMVideoPlayerActivity activity = open("{\"vid\":\"gift-1\",\"userid\":\"host-6\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
        ChatFraWatchLive room = (ChatFraWatchLive) activity.currentFragment.contentFragment;
        assertTrue(room.isGiftEnabled(true));
        assertEquals(View.VISIBLE, room.getView().findViewById(R.id.layout_bottom_entry).getVisibility());
        assertEquals(View.GONE, room.getView().findViewById(R.id.chat_task_container).getVisibility());
    }

    /** The watching room's header shows the live's host face. */
    @Test
    public void theWatchingRoomShowsItsHostsFace() throws Exception {
        CMVideoPlayerActivity activity = open("{\"vid\":\"face-1\",\"userid\":\"host-7\",\"uname\":\"Host\",\"uface\":\"http://127.0.0.1/face/host.jpg\",\"status\":0,\"vtype\":1}");
        ChatFraWatchLive room = (ChatFraWatchLive) activity.currentFragment.contentFragment;
        Field url = LowMemImageView.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertEquals("http://127.0.0.1/face/host.jpg", url.get(room.getView().findViewById(R.id.img_user_head)));
        close(activity, room);
    }

    /** With two gift entrance icons in the cloud config the watching room opens and flips its gift entry's icon. */
    @Test
    public void theWatchingRoomOpensWithTwoGiftEntranceIcons() throws Exception {
        CmsPullManager.init(RuntimeEnvironment.getApplication(), false, false);
        Method load = CmsPullManager.class.getDeclaredMethod("jsonToMap", String.class);
        load.setAccessible(true);
        load.invoke(CmsPullManager.getInstance(), "[{\"key\":\"giftEntrance\",\"status\":1,\"res\":"
                + "\"{\\\"regularIcon\\\":\\\"http://127.0.0.1/front.png\\\",\\\"reverseIcon\\\":\\\"http://127.0.0.1/back.png\\\"}\"}]");
        try {
            CMVideoPlayerActivity activity = open("{\"vid\":\"gift-2\",\"userid\":\"host-8\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
            ChatFraWatchLive room = (ChatFraWatchLive) activity.currentFragment.contentFragment;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the icons' flip
            assertTrue(room.isAdded());
            close(activity, room);
        } finally {
            load.invoke(CmsPullManager.getInstance(), "[{\"key\":\"giftEntrance\",\"status\":0}]");
        }
    }

    /** The host's stop message (LiveVideoStopMsgContent) in the live's chat room puts the live's end page in place of the room. */
    @Test
    public void theHostsStopShowsTheLivesEndPage() throws Exception {
        WatchRoom.closeRoomsLeftOpen();
        CMVideoPlayerActivity activity = open("{\"vid\":\"end-1\",\"userid\":\"host-8\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
        WatchRoom.receive("end-1", new LiveVideoStopMsgContent("host-8", "Host", "end-1", 0));
        assertTrue(activity.currentFragment.contentFragment instanceof WatchVideoEndFragment);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host leaving and coming back (AnchorLeaveMsgContent) reaches the watching room's leave tip as its room mode. */
    @Test
    public void theHostLeavingAndComingBackReachTheRoomsLeaveTip() throws Exception {
        WatchRoom.closeRoomsLeftOpen();
        CMVideoPlayerActivity activity = open("{\"vid\":\"leave-1\",\"userid\":\"host-7\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}");
        TextView tip = activity.currentFragment.contentFragment.getView().findViewById(R.id.leave_tip_tv);
        WatchRoom.receive("leave-1", new com.torrovex.cmvideo.chat.msgcontent.AnchorLeaveMsgContent(0, "host-7", "", "leave-1", "leave-1"));
        assertEquals(activity.getString(R.string.broadcaster_leave), tip.getText().toString());
        WatchRoom.receive("leave-1", new com.torrovex.cmvideo.chat.msgcontent.AnchorLeaveMsgContent(1, "host-7", "", "leave-1", "leave-1"));
        assertEquals("", tip.getText().toString());
    }

    @Test
    public void aSignedInViewerChatsInEitherRoomUnderTheirOwnName() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.nickname = "Eve";
        me.face = "http://127.0.0.1/eve.jpg";
        me.loginType = new ILoginRunner.LOGIN_TYPE(104);
        AccountManager.getInstance().updateAccount(me);
        IMManager.instance().onUserLogin();
        // The server counts the viewer in and lets the viewer speak.
        LocalHost server = new LocalHost(404).answer("/message/videocount", q -> "{\"status\":200,\"data\":{}}").start();
        try {
            for (String vtype : new String[] {"1", "10"}) {
                String vid = "chat-" + vtype;
                WatchRoom.closeRoomsLeftOpen();
                server.asked.clear();
                CMVideoPlayerActivity activity = open("{\"vid\":\"" + vid + "\",\"userid\":\"host-4\",\"uname\":\"Host\",\"status\":0,\"vtype\":" + vtype + "}");
                ChatFraBase room = (ChatFraBase) activity.currentFragment.contentFragment;
                for (int i = 0; i < 30 && !server.askedFor("/message/videocount"); i++) {
                    Thread.sleep(100);
                }
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                TextMessage line = new ChatMsgContent("Ann", "", "hello room", "viewer-2").createTxtMsgFromChatMsg();
                WatchRoom.receive(vid, new TextMessage(line.encode()));
                assertTrue(vtype, WatchRoom.chatShows(room, "hello room"));

                room.getView().findViewById(R.id.layout_chat).performClick();
                room.getMsgInputFragment().inputEditText.setText("hi all " + vtype);
                room.getMsgInputFragment().getView().findViewById(R.id.send_button).performClick();
                shadowOf(BackgroundThread.get().getLooper()).idle();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(vtype, WatchRoom.chatShows(room, "hi all " + vtype));
                View row = rowShowing(room.getView().findViewById(R.id.rlistview), "hi all " + vtype);
                assertTrue(vtype, WatchRoom.shows(row, "Eve"));
                assertFalse(vtype, WatchRoom.shows(row, "Host"));

                List<Message> sent = WatchRoom.sent(vid);
                Message text = sent.stream().filter(m -> m.getContent() instanceof TextMessage).findFirst().get();
                ChatMsgContent mine = ChatMsgContent.fromTxtMsg((TextMessage) text.getContent());
                assertEquals("hi all " + vtype, mine.getMessage());
                assertEquals("Eve", mine.getName());
                assertEquals("http://127.0.0.1/eve.jpg", mine.getLogo());
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
            IMManager.instance().onUserLogout();
            AccountManager.getInstance().logout();
        }
    }

    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (WatchRoom.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
