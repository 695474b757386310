/*
 * Checks the system messages' page, SysMsgActivity, against the signed-in account's letter store.
 * signIn sets the account and then sets up its letter tables. openPage builds the page and waits
 * for its list to fill. signOut logs out after each test. One test feeds a message to the IM
 * client's static receive listener through reflection and waits for the store before opening the
 * page. The other seeds the store and the shared presenter, then deletes a row and checks both.
 */
package com.cmcm.letter.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.letter.Presenter.MsgPresenter;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.message.rong.LetterSysMsgContent;
import com.cmcm.letter.view.BO.MsgBO;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.view.FlashNameLayout;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SysMsgListTest {

    /** Signs the user in with the store of that account's letters. */
    private static void signIn(String uid) {
        AccountInfo me = new AccountInfo();
        me.uid = uid;
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        // Runs after updateAccount, so the tables it sets up belong to the uid just signed in.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
    }

    /** Opens the system messages' page and waits for its first rows. */
    private static SysMsgActivity openPage() throws InterruptedException {
        SysMsgActivity page = Robolectric.buildActivity(SysMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SysMsgActivity.class)).setup().get();
        RecyclerView list = page.findViewById(R.id.list_msg);
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper each pass so loading
        // work posted there runs. The page is returned even if no row came, and the caller's
        // asserts then fail.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    /**
     * A system message that comes through the IM client is stored with its account's conversation,
     * and the system messages' page lists that account with the message.
     */
    @Test
    public void aReceivedSystemMessageIsListed() throws Exception {
        signIn("1003");
        Message message = Message.obtain("1003", Conversation.ConversationType.PRIVATE, new LetterSysMsgContent(
                ("{\"sid\":\"1\",\"time\":\"" + System.currentTimeMillis() + "\",\"type\":1,\"content\":\"Welcome aboard\"}")
                        .getBytes(StandardCharsets.UTF_8)));
        // Sender "1" is the uid the store is later queried for, and the one the page shows as the
        // official account.
        message.setSenderUserId("1");
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        // get(null) works because receiveListener is a static field, so the app's registered
        // listener is called as if the client had received the message.
        Field listener = RongIMClient.class.getDeclaredField("receiveListener");
        listener.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) listener.get(null)).onReceived(message, 0);
        // The store writes on its own thread.
        for (int i = 0; i < 100 && ConversationManager.getInstance()
                .getConversationList(Collections.singletonList("1"), -1, false, -1, -1).isEmpty(); i++) {
            Thread.sleep(50);
        }

        SysMsgActivity page = openPage();
        RecyclerView list = page.findViewById(R.id.list_msg);

        View row = list.getChildAt(0);
        assertNotNull(row);
        // The row's name is the live_me_official string, not the sender's uid.
        assertEquals(page.getString(R.string.live_me_official), ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Welcome aboard", ((FlashNameLayout) row.findViewById(R.id.txt_msg_content)).getTextView().getText().toString());
    }

    /**
     * A row's delete takes that official conversation from the list and the store; the unfollowed
     * conversations stay.
     */
    @Test
    public void aRowsDeleteTakesThatOfficialConversation() throws Exception {
        signIn("1004");
        // MsgPresenter is a shared singleton, so entries from earlier tests would change the
        // counts checked below. It is reset again at the end.
        MsgPresenter.getInstance().resetCounters(); // other tests' conversations
        UserInfo official = new UserInfo();
        official.uid = "1";
        official.type = 2;
        official.lastMsg = "Welcome aboard";
        official.time = System.currentTimeMillis();
        ConversationManager.getInstance().addConversation(official);
        UserInfo stranger = new UserInfo();
        stranger.uid = "2002";
        stranger.type = 1;
        // The stranger goes only into the presenter's unFolData, not the store.
        MsgPresenter.getInstance().unFolData.addSorted(new MsgBO(stranger));

        SysMsgActivity page = openPage();
        RecyclerView list = page.findViewById(R.id.list_msg);
        list.getChildAt(0).findViewById(R.id.txt_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The delete empties sysMsgData but leaves the unfollowed entry, so it touches only the
        // official list.
        assertEquals(0, MsgPresenter.getInstance().sysMsgData.getCount());
        assertEquals(1, MsgPresenter.getInstance().unFolData.getCount());
        // Removal from the store is also asynchronous, so this polls until the uid "1"
        // conversation is gone.
        for (int i = 0; i < 100 && !ConversationManager.getInstance()
                .getConversationList(Collections.singletonList("1"), -1, false, -1, -1).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ConversationManager.getInstance()
                .getConversationList(Collections.singletonList("1"), -1, false, -1, -1).isEmpty());
        MsgPresenter.getInstance().resetCounters();
    }

    @After
    public void signOut() {
        // Logging out after each test keeps one account's letters from reaching the next test's
        // sign-in.
        AccountManager.getInstance().logout();
    }
}
