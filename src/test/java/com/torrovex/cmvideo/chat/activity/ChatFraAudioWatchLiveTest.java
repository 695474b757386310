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

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.calvatra.imutil.IMManager;
import com.cm.common.http.LocalHost;
import com.cm.common.util.BackgroundThread;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.torrovex.cmvideo.chat.msgcontent.ActressAskFollowerMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.money.util.KCoinInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The audio room's host coins (the room's coin info sets the gift rate, a gift adds rate times its
 * count, a server total never lowers the count, and type 7000 changes nothing), its bar, its
 * share panel, its follow ask and a viewer's chat.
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

    /** An audio live opened from a list, as the player attaches its room. */
    private static ChatFraAudioWatchLive open() {
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(),
                new VideoDataInfo("{\"vid\":\"v2\",\"userid\":\"host-2\",\"uname\":\"Host\",\"status\":0,\"vtype\":10}"), null, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CMVideoPlayerActivity activity = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (ChatFraAudioWatchLive) activity.currentFragment.contentFragment;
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

    /** Three minutes in, a viewer who does not follow the host is asked to in the chat. */
    @Test
    public void hostAsksToFollowAfterThreeMinutes() {
        ChatFraAudioWatchLive room = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(room.messageListController.adapter.items.stream().anyMatch(m -> m instanceof ActressAskFollowerMsgContent));
    }

    /**
     * A signed-in viewer chats in the audio room: another viewer's line shows, and the viewer's
     * own line shows under the viewer's own name (not the host's) and goes to the live's chat room.
     */
    @Test
    public void aViewerChatsInTheRoomUnderTheirOwnName() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.nickname = "Eve";
        me.face = "http://127.0.0.1/eve.jpg";
        me.loginType = new ILoginRunner.LOGIN_TYPE(104);
        AccountManager.getInstance().updateAccount(me);
        IMManager.instance().onUserLogin();
        // The server counts the viewer in and lets the viewer speak.
        LocalHost server = new LocalHost(404).answer("/message/videocount", q -> "{\"status\":200,\"data\":{\"blocked\":0}}").start();
        try {
            WatchRoom.closeRoomsLeftOpen();
            ChatFraAudioWatchLive room = open();
            for (int i = 0; i < 30 && !server.askedFor("/message/videocount"); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            TextMessage line = new ChatMsgContent("Ann", "", "hello room", "viewer-2").createTxtMsgFromChatMsg();
            WatchRoom.receive("v2", new TextMessage(line.encode()));
            assertTrue(WatchRoom.chatShows(room, "hello room"));

            room.msgInputFragment.inputEditText.setText("hi all");
            room.getView().findViewById(R.id.send_button).performClick();
            shadowOf(BackgroundThread.get().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(WatchRoom.chatShows(room, "hi all"));
            View row = rowShowing(room.getView().findViewById(R.id.rlistview), "hi all");
            assertTrue(WatchRoom.shows(row, "Eve"));
            assertFalse(WatchRoom.shows(row, "Host"));

            List<Message> sent = new ArrayList<>();
            RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.CHATROOM, "v2", 0, 10,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> result) {
                            sent.addAll(result);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            shadowOf(Looper.getMainLooper()).idle();
            Message text = sent.stream().filter(m -> m.getContent() instanceof TextMessage).findFirst().get();
            ChatMsgContent mine = ChatMsgContent.fromTxtMsg((TextMessage) text.getContent());
            assertEquals("hi all", mine.getMessage());
            assertEquals("Eve", mine.getName());
            assertEquals("http://127.0.0.1/eve.jpg", mine.getLogo());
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
