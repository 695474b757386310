package com.cmcm.letter.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cmcm.letter.data.DatabaseHelper;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationManagerTest {

    /** The store starts empty: the letters' database that an earlier test left open closes, as a sign-out closes it. */
    @Before
    public void freshStore() {
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeIfIdle();
    }

    /**
     * The system conversation is stored in the signed-in account's letter tables (through the
     * letter ContentProvider) and its unread count adds up.
     */
    @Test
    public void systemMessagesAccumulateInTheStoredConversation() {
        AccountInfo me = new AccountInfo();
        me.uid = "1001";
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
        // A sign-in makes the account's letter tables, as the login result does.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).initManagers();
        assertNull(ConversationManager.getSystemUserInfo());

        ConversationManager.recordSystemMessage(1000L, 2);
        ConversationManager.recordSystemMessage(2000L, 3);

        UserInfo stored = ConversationManager.getSystemUserInfo();
        assertEquals(ConversationManager.SYSTEM_ACCOUNT_ID, stored.uid);
        assertEquals(5, stored.numUnread);
        assertEquals(2000L, stored.time);
        assertEquals(9, stored.type);
    }
}
