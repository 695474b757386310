package com.cmcm.letter.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cmcm.letter.data.BaseMessage;
import com.cmcm.letter.data.DataController;
import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.PureMsg;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.data.database.GroupMsgManager;
import com.cmcm.letter.message.rong.GroupMsg;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetterGroupChatTest {

    /**
     * A group chat opened from a caller's extras shows the group's stored letter, and a group
     * letter sent there shows and is stored in the group's history.
     */
    @Test
    public void groupChatShowsStoredAndSentLetters() throws InterruptedException {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.nickname = "Me";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        // A group letter that arrived from a member, as the IM hands it to the store.
        GroupMsg received = new GroupMsg();
        received.gid = "g700";
        received.rid = "g700";
        received.sid = "2002";
        received.gname = "Tea Club";
        received.uname = "Ann";
        received.type = 1048577;
        received.content = "welcome all";
        received.localTime = System.currentTimeMillis() - 1000;
        received.time = String.valueOf(received.localTime);
        DataController.getInstance().enqueueReceive(new PureMsg(received, 1, 2, 262));

        // The family link of one's own profile opens the family's chat as AnchorDialog does.
        UserInfo group = new UserInfo();
        group.type = 4;
        group.uid = "g700";
        group.name = "Tea Club";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LetterChatAct.startGroupChat(caller, 201, group, 11);
        LetterChatAct chat = Robolectric.buildActivity(LetterChatAct.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(4, chat.chatType);
        assertNotNull(LetterChatActTest.waitForRow(chat.recyclerView, R.id.letter_chat_item_p, "welcome all"));

        chat.inputPanel.editText.setText("hello club");
        chat.inputPanel.sendButton.performClick();
        assertNotNull(LetterChatActTest.waitForRow(chat.recyclerView, R.id.letter_chat_item_p, "hello club"));
        List<BaseMessage> stored = GroupMsgManager.getInstance().queryMessages("g700", -1, 20, 0).messages;
        for (int i = 0; i < 100 && stored.size() < 2; i++) {
            Thread.sleep(50);
            stored = GroupMsgManager.getInstance().queryMessages("g700", -1, 20, 0).messages;
        }
        assertEquals(2, stored.size());
        assertEquals("hello club", stored.get(0).msgText);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }
}
