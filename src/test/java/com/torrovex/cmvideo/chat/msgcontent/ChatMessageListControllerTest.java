/*
 * Opens a watching room for live v1 and feeds it chat-room messages through the IM client's
 * receive listener, then checks what the room shows. Chat lines and joins appear as rows of the
 * chat list, and a gift appears in the animation container. Taps on rows open a user card, open
 * the share panel, or send a follow request. Before each test, every IMStateMachine still
 * registered on the default EventBus is released, so only the newly opened room handles the
 * message. shows() searches a view tree for text.
 */
package com.torrovex.cmvideo.chat.msgcontent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.activity.ChatFraWatchLive;
import com.torrovex.cmvideo.chat.activity.IMStateMachine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * A message that the live's chat room receives from the IM client shows in the open watching
 * room: a chat line and a user entering as rows of its chat list, a gift over the room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageListControllerTest {

    /** Rooms that earlier tests opened and never closed would hear the message too: they are closed as the app closes a room. */
    @Before
    public void closeRoomsLeftOpen() throws Exception {
        // The bus's subscriber map is read through reflection. Its keys are copied into a list
        // first, so releasing a machine does not change the map being iterated.
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof IMStateMachine) {
                ((IMStateMachine) subscriber).release();
            }
        }
    }

    private ChatFraWatchLive openRoom() {
        CMVideoPlayerFragment.startPlayer(RuntimeEnvironment.getApplication(),
                new VideoDataInfo("{\"vid\":\"v1\",\"userid\":\"host-1\",\"uname\":\"Host\",\"status\":0,\"vtype\":1}"), null, 1);
        // The player is not launched by startPlayer here; its intent is taken from the shadow
        // application and built into the activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CMVideoPlayerActivity activity = Robolectric.buildActivity(CMVideoPlayerActivity.class, intent).setup().get();
        // Three seconds of looper time let the room finish its delayed setup before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return (ChatFraWatchLive) activity.currentFragment.contentFragment;
    }

    /** Hands a room message to the app's receive listener as the IM client does: rebuilt from its bytes. */
    private static void receive(Message message) throws Exception {
        // The listener is read from a static field, hence get(null) below.
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        // The sender and direction are set so the room treats the message as coming in from
        // another viewer.
        message.setSenderUserId("viewer-2");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
        // Draining the looper runs the UI work the listener posted before the test looks at the
        // room.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat list with its rows bound. */
    private static View laidOut(RecyclerView list) {
        // The rows are bound only once the list is measured and laid out at a fixed 720 by 1280.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Depth-first search of the tree that stops at the first TextView whose text contains the
     * string. String.valueOf keeps a null text from throwing.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void receivedChatTextShowsInTheRoomsChatList() throws Exception {
        ChatFraWatchLive room = openRoom();
        TextMessage sent = new ChatMsgContent("Ann", "", "hello room", "viewer-2").createTxtMsgFromChatMsg();
        // The message is encoded to bytes and rebuilt into a new TextMessage, the form the
        // listener receives.
        receive(Message.obtain("v1", Conversation.ConversationType.CHATROOM, new TextMessage(sent.encode())));

        assertTrue(shows(laidOut(room.getView().findViewById(R.id.rlistview)), "hello room"));
    }

    /** A tapped chat line opens the user card on its sender (the rooms are the list's listClickListener). */
    @Test
    public void aTappedChatLineOpensItsSendersCard() throws Exception {
        ChatFraWatchLive room = openRoom();
        TextMessage sent = new ChatMsgContent("Ann", "", "hello room", "viewer-2").createTxtMsgFromChatMsg();
        receive(Message.obtain("v1", Conversation.ConversationType.CHATROOM, new TextMessage(sent.encode())));
        RecyclerView list = room.getView().findViewById(R.id.rlistview);
        laidOut(list);
        // The last child is the newest row, the one just received.
        list.getChildAt(list.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The newest dialog must be showing and carry the sender's name Ann somewhere in its
        // window.
        assertTrue(card.isShowing() && shows(card.getWindow().getDecorView(), "Ann"));
    }

    /** Another viewer's share brings the share guide row, whose tap opens the room's share panel. */
    @Test
    public void theShareGuideRowOpensTheSharePanel() throws Exception {
        ChatFraWatchLive room = openRoom();
        receive(Message.obtain("v1", Conversation.ConversationType.CHATROOM, new ShareVideoMsgContent("", "Carl", "viewer-3", "0")));
        RecyclerView list = room.getView().findViewById(R.id.rlistview);
        laidOut(list);
        list.getChildAt(list.getChildCount() - 1).performClick();

        // The tap is checked with no looper idle, so the share panel must be showing right after
        // the click.
        assertTrue(((com.cmcm.cmlive.activity.fragment.WatchShareFragment) room.getChildFragmentManager()
                .findFragmentById(R.id.share_for_watchlive_container)).isShowing());
    }

    /** The host's ask to follow, a row of the chat, follows the host when tapped (ChatMessageListControllerActressFollowClickListener). */
    @Test
    public void theAskToFollowRowFollowsTheHost() throws Exception {
        // A signed-in viewer and a local server let the follow request go out and be recorded. The
        // finally block stops the server and signs out even when the test fails.
        com.torrovex.cmvideo.chat.activity.WatchRoom.signIn("6006", "Finn");
        com.cm.common.http.LocalHost server = new com.cm.common.http.LocalHost(404).start();
        try {
            ChatFraWatchLive room = openRoom();
            receive(Message.obtain("v1", Conversation.ConversationType.CHATROOM, new ActressAskFollowerMsgContent("host-1", "Host", "")));
            RecyclerView list = room.getView().findViewById(R.id.rlistview);
            laidOut(list);
            list.getChildAt(list.getChildCount() - 1).performClick();
            // Polls for up to about three seconds and stops early once the server has seen a
            // follow request.
            for (int i = 0; i < 30 && !server.askedFor("/follow/follow"); i++) {
                Thread.sleep(100);
            }
            // The follow must name the host of the row (host-1) and carry type=1.
            assertTrue(server.asked.stream().anyMatch(r -> r.startsWith("/follow/follow") && r.contains("favid=host-1") && r.contains("type=1")));
        } finally {
            server.stop();
            com.torrovex.cmvideo.chat.activity.WatchRoom.signOut();
        }
    }

    @Test
    public void receivedJoinShowsTheUserEnteringInTheChatList() throws Exception {
        ChatFraWatchLive room = openRoom();
        JoinChatroomMsgContent join = new JoinChatroomMsgContent("Bob", "", "viewer-3", "0", 0, 0, 0);
        // Like the chat line, the join is encoded and rebuilt from its bytes before it is
        // delivered.
        receive(Message.obtain("v1", Conversation.ConversationType.CHATROOM, new JoinChatroomMsgContent(join.encode())));

        assertTrue(shows(laidOut(room.getView().findViewById(R.id.rlistview)), "Bob"));
    }

    @Test
    public void receivedGiftJoinsTheRoomsGiftAnimations() throws Exception {
        ChatFraWatchLive room = openRoom();
        String gift = "{\"uid\":\"viewer-2\",\"name\":\"Ann\",\"giftid\":\"g1\",\"gold\":\"10\",\"count\":1}";
        receive(Message.obtain("v1", Conversation.ConversationType.CHATROOM, new GiftMsgContent(gift.getBytes("UTF-8"))));

        // The gift is looked for in the animation container, not in the chat list.
        assertTrue(shows(room.getView().findViewById(R.id.engine_anim_container), "Ann"));
    }
}
