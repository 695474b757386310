/*
 * Checks that the seven-seat lives page fills its list from a local server's /live/ninelist reply.
 * Before each test an account is stored and the local host started. After each test the host is
 * stopped, the account logged out and home page config "70" removed, so nothing carries into later
 * tests. The test builds the activity, then polls the main looper until the adapter has three rows
 * or the wait runs out, because the server answers on another thread.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.http.LocalHost;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The seven-seat lives page (a closed live's way on) opens and lists the lives the server gives. */
@RunWith(RobolectricTestRunner.class)
public class SevenVcallVideoListActivityTest {
    /**
     * Two lives and next_page 0: the assertion below counts them as two rows plus the list's end
     * row.
     */
    private final LocalHost host = new LocalHost(500).answer("/live/ninelist", uri -> "{\"status\":200,\"data\":"
            + "{\"video_info\":[{\"vid\":\"v1\",\"userid\":\"u1\",\"uname\":\"anna\"},"
            + "{\"vid\":\"v2\",\"userid\":\"u2\",\"uname\":\"bo\"}],\"next_page\":0}}");

    @Before
    public void startServer() throws Exception {
        AccountInfo me = new AccountInfo();
        me.uid = "5005";
        me.loginType.code = 2;
        AccountManager.getInstance().updateAccount(me);
        host.start();
    }

    @After
    public void stopServer() {
        host.stop();
        AccountManager.getInstance().logout();
        HomePageDataMgr.getInstance().removeConfig("70");
    }

    @Test
    public void thePageListsTheSevenSeatLives() throws Exception {
        SevenVcallVideoListActivity act = Robolectric.buildActivity(SevenVcallVideoListActivity.class).setup().get();
        RecyclerView list = act.findViewById(R.id.pk_video_list);
        // Up to 100 rounds of 50 ms, about five seconds. Each sleep lets the HTTP answer arrive,
        // and each idle runs whatever was posted to the main looper meanwhile.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the two lives and the list's end (No more.)
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
