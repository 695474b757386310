package com.cmcm.user.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cmcm.http.check.HostDefine;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP page as the me page opens it (openVip: start) asks the host for the user's VIP state and
 * shows it: a user who is no VIP sees the VIP header, a VIP with the day's coins waiting gets the
 * claim button, whose failed claim says so.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private String vipState;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            if (!path.endsWith("/user/vipstate")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] bytes = vipState.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void signIn(int hasDailyCoin) {
        AccountInfo me = new AccountInfo();
        me.uid = "3003";
        me.nickname = "Vee";
        me.hasDailyCoin = hasDailyCoin;
        me.loginType = new ILoginRunner.LOGIN_TYPE(301);
        AccountManager.getInstance().updateAccount(me);
    }

    private VipActivity openVip() throws InterruptedException {
        VipActivity.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, intent).setup().get();
        idle(20);
        return vip;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aUserWhoIsNoVipSeesTheVipHeader() throws Exception {
        signIn(0);
        vipState = "{\"code\":0,\"data\":{\"status\":0,\"products\":[{\"product_id\":\"vip_m\",\"price\":\"$9.99\"}]}}";
        VipActivity vip = openVip();

        assertTrue(asked.stream().anyMatch(p -> p.endsWith("/user/vipstate")));
        assertEquals(vip.getString(R.string.vip_live_me_vip),
                ((TextView) vip.findViewById(R.id.vip_nickname)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_big_coin).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.vip_get_daily_gold_layout).getVisibility());
        assertEquals(0, AccountManager.getInstance().getCurrentInfo().isVip);
    }

    @Test
    public void aVipClaimsTheDaysCoinsAndAFailedClaimSaysSo() throws Exception {
        signIn(1);
        vipState = "{\"code\":0,\"data\":{\"status\":1}}";
        VipActivity vip = openVip();

        assertEquals(1, AccountManager.getInstance().getCurrentInfo().isVip);
        assertEquals("Vee", ((TextView) vip.findViewById(R.id.vip_nickname)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_get_daily_gold_layout).getVisibility());

        vip.findViewById(R.id.vip_get_daily_gold_button).performClick();
        idle(20);

        assertTrue(asked.stream().anyMatch(p -> p.endsWith("/user/getDailyCoin")));
        assertEquals(vip.getString(R.string.operate_failed), ShadowToast.getTextOfLatestToast());
    }
}
