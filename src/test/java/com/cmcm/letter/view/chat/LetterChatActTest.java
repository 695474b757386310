package com.cmcm.letter.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.database.MsgContentManager;
import com.cmcm.letter.message.rong.LetterTxtMsgContent;
import com.cmcm.letter.view.activity.MsgActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetterChatActTest {

    /**
     * A chat opened the way the recent contacts open it (startChat with a followed user) sends the
     * typed letter: its row is in the chat list, the letter is in the peer's stored history, and the
     * conversation is in the message center's list, whose tap opens the chat with the letter.
     */
    @Test
    public void sentLetterIsShownAndStored() throws InterruptedException {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.nickname = "Me";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        // A sign-in makes the account's letter tables, as the login result does.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        UserInfo peer = new UserInfo();
        peer.uid = "3003";
        peer.name = "Bea";
        peer.followStatus = 50001;

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LetterChatAct.startChat(caller, 18, peer, 1);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, intent).setup().get();

        chat.inputPanel.editText.setText("hello Bea");
        chat.inputPanel.sendButton.performClick();

        View sent = waitForRow(chat.recyclerView, R.id.letter_chat_item_p, "hello Bea");
        assertNotNull(sent);
        // The own letter is drawn at the end: its avatar right of its bubble.
        int[] avatar = new int[2];
        int[] bubble = new int[2];
        sent.findViewById(R.id.letter_chat_item_d).getLocationInWindow(avatar);
        sent.findViewById(R.id.letter_chat_item_c).getLocationInWindow(bubble);
        assertTrue(avatar[0] > bubble[0]);
        List<BaseMessage> stored = storedLetters("3003");
        assertEquals(1, stored.size());
        assertEquals("hello Bea", stored.get(0).msgText);

        // The message center (MsgActivity, which the home's message entry starts) lists the chat.
        MsgActivity.start(caller);
        Activity center = Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = center.findViewById(R.id.list_msg);
        View row = waitForRow(list, R.id.txt_name, "Bea");
        assertNotNull(row);

        // A tap on it opens the chat again, with the letter read back from the store.
        row.findViewById(R.id.layout_content).performClick();
        LetterChatAct reopened = Robolectric.buildActivity(LetterChatAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        assertNotNull(waitForRow(reopened.recyclerView, R.id.letter_chat_item_p, "hello Bea"));
    }

    /**
     * A letter that comes through the IM client while the message center is open shows there: the
     * store tells its listeners (the home registers the center's presenter) once it is written.
     */
    @Test
    public void receivedLetterShowsInTheOpenMessageCenter() throws Exception {
        Activity center = openCenter("1002", 3); // the inbox takes letters from level 3 on
        RecyclerView list = center.findViewById(R.id.list_msg);
        // The center's first load (its entries' row) is done before the letter comes.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Message message = Message.obtain("3004", Conversation.ConversationType.PRIVATE, new LetterTxtMsgContent("3004",
                "1002", String.valueOf(System.currentTimeMillis()), 0, "hi there", "", "Cal", 1, "1", "", 3, 50001, "",
                1, 0));
        message.setSenderUserId("3004");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);

        View row = waitForRow(list, R.id.txt_name, "Cal");
        assertNotNull(row);

        // Its tap opens the chat, whose stored letter shows its sender's avatar.
        row.findViewById(R.id.layout_content).performClick();
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        View received = waitForRow(chat.recyclerView, R.id.letter_chat_item_p, "hi there");
        assertNotNull(((ImageView) received.findViewById(R.id.letter_chat_item_d)).getDrawable());
        assertEquals("3004", ((LetterChatInfo) received.findViewById(R.id.letter_chat_item_a).getTag()).senderId);
    }

    /**
     * A reply sent from a chat while the message center is open shows as its conversation's last
     * line there once the store has saved it.
     */
    @Test
    public void sentReplyShowsInTheOpenMessageCenter() throws Exception {
        Activity center = openCenter("1003", 0);
        RecyclerView list = center.findViewById(R.id.list_msg);
        UserInfo peer = new UserInfo();
        peer.uid = "3005";
        peer.name = "Dee";
        peer.followStatus = 50001;
        LetterChatAct.startChat(center, 18, peer, 1);
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        chat.inputPanel.editText.setText("first");
        chat.inputPanel.sendButton.performClick();
        assertNotNull(waitForRow(list, R.id.tv, "first"));

        chat.inputPanel.editText.setText("second");
        chat.inputPanel.sendButton.performClick();
        assertNotNull(waitForRow(list, R.id.tv, "second"));
    }

    /** A line sent in a group chat becomes the group's last line in the open message center. */
    @Test
    public void sentGroupLineShowsInTheOpenMessageCenter() throws Exception {
        Activity center = openCenter("1004", 0);
        UserInfo group = new UserInfo();
        group.uid = "g701";
        group.groupId = "g701";
        group.name = "Chess Club";
        group.type = 4;
        LetterChatAct.start(center, 20, group, 4);
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
        chat.inputPanel.editText.setText("opening move");
        chat.inputPanel.sendButton.performClick();
        assertNotNull(waitForRow(center.findViewById(R.id.list_msg), R.id.txt_msg_content, "opening move"));
    }

    /**
     * A chat opened from a profile of a user that the viewer does not follow (the profile's
     * relation 50009) follows that user from its card's Follow.
     */
    @Test
    public void theCardOfAChatFromAProfileFollowsTheUser() throws Exception {
        LocalHost host = new LocalHost(500).start();
        try {
            Activity center = openCenter("1005", 0);
            AccountInfo bella = new AccountInfo();
            bella.uid = "2001";
            bella.nickname = "Bella";
            bella.isRelation = 50009;
            LetterChatAct.start(center, 101, bella, 3);
            LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, shadowOf(center).getNextStartedActivity()).setup().get();
            View card = waitForRow(chat.recyclerView, R.id.txt_follow_status, chat.getString(R.string.anchor_follow));
            assertNotNull(card);

            ((View) card.findViewById(R.id.txt_follow_status).getParent()).performClick();
            for (int i = 0; i < 100 && !host.askedFor("/follow/follow "); i++) {
                Thread.sleep(50);
            }
            String follow = host.asked.stream().filter(r -> r.startsWith("/follow/follow ")).findFirst().orElse("");
            assertTrue(follow, follow.contains("favid=2001") && follow.contains("&type=1"));
        } finally {
            host.stop();
        }
    }

    /** Signs in the user of that level with a store of its own, opens the home, then the message center. */
    public static Activity openCenter(String uid, int level) {
        AccountInfo me = new AccountInfo();
        me.uid = uid;
        me.level = level;
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoListActivity.launch(caller, null);
        Robolectric.buildActivity(VideoListActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        MsgActivity.start(caller);
        return Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    /** Lists fill from the store's threads: waits up to five seconds for a row showing text. */
    static View waitForRow(RecyclerView list, int viewId, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                View view = list.getChildAt(j).findViewById(viewId);
                if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                    return list.getChildAt(j);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The store is written on its own threads: waits up to five seconds for the letter. */
    static List<BaseMessage> storedLetters(String uid) throws InterruptedException {
        List<BaseMessage> stored = MsgContentManager.getInstance().queryMessages(uid, -1, 20, 0).messages;
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(50);
            stored = MsgContentManager.getInstance().queryMessages(uid, -1, 20, 0).messages;
        }
        return stored;
    }
}
