package com.cmcm.letter.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcelable;

import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.message.rong.LetterMsg;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataOperJobServiceTest {

    /**
     * A received letter, saved the way DataController hands a batch to the job service, leaves a
     * stored conversation with its sender's uid and name, its text as the last message and one
     * unread message.
     */
    @Test
    public void savedLetterKeepsItsConversation() {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        // A sign-in makes the account's letter tables, as the login result does.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();

        LetterMsg letter = new LetterMsg();
        letter.sid = "2002";
        letter.rid = "1001";
        letter.uname = "Ann";
        letter.content = "hello";
        letter.time = "5000";
        letter.sex = "1";
        PureMsg received = new PureMsg(letter, 2, 0, 0);

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("request_param", new ArrayList<Parcelable>(Collections.singletonList(received)));
        intent.putExtra("request_type", 18);
        DataOperJobService.handleRequest(intent);

        UserInfo stored = ConversationManager.getInstance()
                .getConversationList(Collections.singletonList("2002"), -1, true, 50, 0).get(0);
        assertEquals("2002", stored.uid);
        assertEquals("Ann", stored.name);
        assertEquals("hello", stored.lastMsg);
        assertEquals(1, stored.numUnread);
    }
}
