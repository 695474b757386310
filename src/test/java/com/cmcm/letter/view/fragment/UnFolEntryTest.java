package com.cmcm.letter.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.database.AccountDataManager;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.message.rong.LetterTxtMsgContent;
import com.cmcm.letter.view.activity.MsgActivity;
import com.cmcm.letter.view.activity.UnFolMsgActivity;
import com.cmcm.letter.view.chat.LetterChatActTest;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UnFolEntryTest {

    /**
     * The store starts empty: the letters' database that an earlier test left open (with its entry
     * of the unfollowed ones, uid 00000000) closes as a sign-out closes it, and this test's opens.
     * The message center's lists are emptied as a sign-out empties them: an earlier test's entry
     * would show before this store has its own.
     */
    @Before
    public void freshStore() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeIfIdle();
        MsgPresenter.getInstance().resetCounters();
    }

    /**
     * An unfollowed user's unread letter is not a row of the message center: the store's entry of
     * the unfollowed ones (its first page records it) says how many of them said hi (a followed
     * user's unread letter is not counted), and a tap on it opens their list with the letter's
     * sender.
     */
    @Test
    public void unfollowedLettersShowAsOneEntry() throws InterruptedException {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        UserInfo stranger = new UserInfo();
        stranger.uid = "4004";
        stranger.name = "Cid";
        stranger.type = 1;
        stranger.followStatus = 50009;
        stranger.numUnread = 1;
        stranger.time = 5000L;
        ConversationManager.getInstance().addConversation(stranger);
        AccountDataManager.getInstance().saveUser(stranger);
        UserInfo friend = stranger.copy();
        friend.uid = "4005";
        friend.name = "Dee";
        friend.followStatus = 50001;
        ConversationManager.getInstance().addConversation(friend);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MsgActivity.start(caller);
        Activity center = Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The entry's text counts the unfollowed senders with unread letters.
        View entry = waitForRow(center.findViewById(R.id.list_msg), R.id.msg_strangers_name,
                "1" + center.getString(R.string.people_say_hi_to_you));
        assertNotNull(entry);
        assertEquals(null, waitForRow(center.findViewById(R.id.list_msg), R.id.txt_name, "Cid", 2));

        entry.findViewById(R.id.layout_content).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(UnFolMsgActivity.class.getName(), next.getComponent().getClassName());
        Activity unfollowed = Robolectric.buildActivity(UnFolMsgActivity.class, next).setup().get();
        assertNotNull(waitForRow(unfollowed.findViewById(R.id.list_msg), R.id.txt_name, "Cid"));

        // Back from the list (its answer to request 19), its senders are seen: the entry, as the
        // center loads it again, has none left.
        unfollowed.onBackPressed();
        shadowOf(center).receiveResult(next, shadowOf(unfollowed).getResultCode(), null);
        MsgActivity.start(caller);
        Activity again = Robolectric.buildActivity(MsgActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertNotNull(waitForRow(again.findViewById(R.id.list_msg), R.id.msg_strangers_name,
                again.getString(com.cmcm.chat.R.string.no_new_greetings)));
    }

    /**
     * A letter that an unfollowed user sends while the message center is open (through the IM
     * client, the home listening to the store) is one more greeting in the entry.
     */
    @Test
    public void arrivingGreetingIsCountedInTheEntry() throws Exception {
        Activity center = LetterChatActTest.openCenter("1002", 3); // the inbox takes letters from level 3 on
        RecyclerView list = center.findViewById(R.id.list_msg);
        assertNotNull(waitForRow(list, R.id.msg_strangers_name, center.getString(com.cmcm.chat.R.string.no_new_greetings)));

        Message message = Message.obtain("4006", Conversation.ConversationType.PRIVATE, new LetterTxtMsgContent("4006",
                "1002", String.valueOf(System.currentTimeMillis()), 0, "hi", "", "Eve", 1, "1", "", 3, 50009, "", 1, 0));
        message.setSenderUserId("4006");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);

        assertNotNull(waitForRow(list, R.id.msg_strangers_name, "1" + center.getString(R.string.people_say_hi_to_you)));
    }

    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    static View waitForRow(RecyclerView list, int viewId, String text) throws InterruptedException {
        return waitForRow(list, viewId, text, 100);
    }

    /** Lists fill from the store's threads: waits up to tries times 50 ms for a row ending in text. */
    static View waitForRow(RecyclerView list, int viewId, String text, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                View view = list.getChildAt(j).findViewById(viewId);
                if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) {
                    return list.getChildAt(j);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
