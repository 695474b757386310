/*
 * Runs a JDK HttpServer on a free loopback port that answers /com/listsV2 with whatever reply
 * holds, and points HostDefine at it so ProductDataManager's fetch reaches it. The test sets
 * reply, then calls initAndWait, which calls init and polls until the server has answered a given
 * number of times (and, if asked, until productInfo is set). It checks that the first list is
 * parsed into the cache and that a second, empty list leaves the cached info in place.
 */
package com.torrovex.money.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmcm.http.check.HostDefine;
import com.sun.net.httpserver.HttpServer;
import com.torrovex.money.ProductInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's start fills the recharge page's product cache from the server's commodity list. */
@RunWith(RobolectricTestRunner.class)
public class ProductDataManagerTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads it while the test thread replaces it
     * between fetches.
     */
    private volatile String reply;
    /**
     * Counts replies sent and is never reset, so the count runs on across both fetches in the
     * test; the second wait therefore asks for 2.
     */
    private final AtomicInteger answered = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, read back below to build the host URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/com/listsV2", exchange -> {
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
            // Counted only after the body is closed, so a reached count means the whole reply went
            // out.
            answered.incrementAndGet();
        });
        server.start();
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the fetch, waits for the server's answer and then for the reply to be handled. */
    private void initAndWait(int answers, boolean untilCached) throws InterruptedException {
        ProductDataManager.getInstance().init();
        // Up to 100 rounds of 100 ms. With untilCached false, only the answer count is waited for.
        for (int i = 0; i < 100 && (answered.get() < answers
                || (untilCached && ProductDataManager.getInstance().productInfo == null)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count rises before the client has handled the reply, so an extra half second and
        // idle give that handling time to finish.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cachesTheCommodityListAndKeepsItWhenALaterListFails() throws Exception {
        reply = "{\"status\":200,\"data\":{\"gold\":120,\"homeurl\":\"h\",\"list\":["
                + "{\"product_id\":\"p1\",\"money\":\"499\",\"gold\":\"60\",\"moneydesc\":\"$4.99\"},"
                + "{\"product_id\":\"p2\",\"gold\":\"10\"}]}}";
        initAndWait(1, true);

        ProductInfo cached = ProductDataManager.getInstance().productInfo;
        assertNotNull(cached);
        assertEquals(120, cached.gold);
        // The commodity without a price is skipped.
        assertEquals(1, cached.commodities.size());
        assertEquals("p1", cached.commodities.get(0).productId);
        assertEquals("$4.99", cached.commodities.get(0).moneyDesc);

        reply = "{\"status\":200,\"data\":{\"gold\":5,\"list\":[]}}";
        initAndWait(2, false);

        // The second reply, with an empty list, must not replace the info cached from the first.
        assertEquals(cached, ProductDataManager.getInstance().productInfo);
    }
}
