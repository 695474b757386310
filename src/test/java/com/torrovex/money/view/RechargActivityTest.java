package com.torrovex.money.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.http.check.HostDefine;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The bag's recharge button opens the recharge page: it lists the server's commodities, and a
 * tap on one finds no store to pay in, so the page says payment is unavailable and no coins come.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargActivityTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/com/listsV2", exchange -> {
            byte[] bytes = ("{\"status\":200,\"data\":{\"gold\":0,\"list\":["
                    + "{\"product_id\":\"p1\",\"money\":\"499\",\"gold\":\"60\",\"moneydesc\":\"$4.99\"},"
                    + "{\"product_id\":\"p2\",\"money\":\"999\",\"gold\":\"130\",\"moneydesc\":\"$9.99\"}]}}").getBytes("UTF-8");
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

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheProductsAndAPurchaseStaysUnpaid() throws Exception {
        Activity bag = Robolectric.buildActivity(Activity.class).setup().get();
        RechargActivity.startRechargeWithSource(bag, -1, 7, 901, null);
        Intent intent = shadowOf(bag).getNextStartedActivity();
        RechargActivity recharge = Robolectric.buildActivity(RechargActivity.class, intent).setup().get();
        idle(30);

        RechargeFragment page = (RechargeFragment) recharge.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = page.getView().findViewById(R.id.list_recharge_prod);
        assertEquals(2, page.commodityAdapter.getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("$4.99", ((TextView) list.getChildAt(0).findViewById(R.id.recharge_value)).getText().toString());
        assertEquals("60", ((TextView) list.getChildAt(0).findViewById(R.id.recharge_coin)).getText().toString());

        int gold = AccountManager.getInstance().getCurrentInfo().goldCount;
        list.getChildAt(0).performClick();
        idle(10);

        Dialog unavailable = ShadowDialog.getLatestDialog();
        assertTrue(unavailable.isShowing());
        assertEquals(recharge.getString(R.string.init_pay_failed_title),
                ((TextView) unavailable.findViewById(R.id.cash_title)).getText().toString());
        assertEquals(gold, AccountManager.getInstance().getCurrentInfo().goldCount);
    }
}
