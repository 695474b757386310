package com.cmcm.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.calvatra.login.util.LoginDataHelper;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.config.ConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginManagerTest {

    private static final String VISITOR_REPLY = "{\"status\":200,\"data\":{\"token\":\"tok-1\",\"access_token\":\"acc-1\","
            + "\"user\":{\"user_info\":{\"uid\":\"1001\",\"nickname\":\"guest\"},"
            + "\"count_info\":{\"follower_count\":0,\"following_count\":0}}}}";

    /** The account is process-wide: later tests start signed out. */
    @After
    public void signOut() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void savedVisitorAnswerLogsInWithItsSession() {
        ConfigManager.setStringValue("visitor_login_info_raw", VISITOR_REPLY);
        AutoLoginManager manager = new AutoLoginManager();
        final Object[] result = new Object[2];
        manager.callback = new AsyncActionCallback() {
            @Override
            public void onResult(int status, Object data) {
                result[0] = status;
                result[1] = data;
            }
        };

        manager.onLogin(new AccountInfo());

        assertEquals(1, result[0]);
        assertTrue(result[1] instanceof AccountInfo);
        assertEquals("1001", ((AccountInfo) result[1]).uid);
        assertEquals(301, ((AccountInfo) result[1]).loginType.code);
        assertEquals("tok-1", SessionManager.getInstance().getToken());
        assertEquals("acc-1", LoginDataHelper.getInstance().getLoginInfo().accessToken);
    }
}
