package com.zentevex.cmwebviewcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.WebResourceResponse;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.webview.IWebViewInterface;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The web pages' resources go through the cache that the app's start sets. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCacheInterceptorInstTest {
    private HttpServer server;
    private volatile String body = "var a = 1;";
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Cache-Control", "max-age=3600");
            exchange.getResponseHeaders().add("Content-Type", "application/javascript");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String read(WebResourceResponse response) throws Exception {
        InputStream in = response.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void servesCachedCopyAndReloadsWhenServerChanges() throws Exception {
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        IWebViewInterface web = ApplicationDelegate.getWebViewInterface();
        CountDownLatch changed = new CountDownLatch(1);
        IWebViewInterface.InterceptRequestCallback reload = response -> changed.countDown();

        // the app's interceptor leaves its global script to the web view
        assertNull(web.shouldInterceptUrl(base + "app/js/dist/kewlglobal.js", reload));
        assertEquals(0, hits.get());

        WebResourceResponse first = web.shouldInterceptUrl(base + "a.js", reload);
        assertEquals("var a = 1;", read(first));
        assertEquals(1, hits.get());

        body = "var a = 2;";
        WebResourceResponse cached = web.shouldInterceptUrl(base + "a.js", reload);
        assertEquals("var a = 1;", read(cached));
        // the check behind the cached copy finds the new text and asks for a reload
        assertEquals(true, changed.await(10, TimeUnit.SECONDS));
    }
}
