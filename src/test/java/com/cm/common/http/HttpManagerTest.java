/*
 * Runs a local HTTP server, points HostDefine at it and sends EchoMsg requests through
 * HttpManager. The /live/echo handler records the method, URI and body, then replies with JSON
 * that echoes the body. The /live/broken handler answers 503 with no body. EchoMsg stores the
 * parsed echo or the failure in its callbacks and counts down a latch in onFinish, so each test
 * waits for the asynchronous request before it checks what the server saw and what the callbacks
 * got. The server is made fresh for each test and stopped after it.
 */
package com.cm.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cmcm.http.check.HostDefine;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    /**
     * Appended on the server's handler thread, hence the synchronized block in the handler.
     */
    private final StringBuilder received = new StringBuilder();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; it is read back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            synchronized (received) {
                received.append(exchange.getRequestMethod()).append(' ')
                        .append(exchange.getRequestURI()).append(' ').append(body.toString("UTF-8"));
            }
            // The body goes into the JSON unescaped, which works for the query-string body these
            // tests send.
            byte[] reply = ("{\"status\":200,\"data\":{\"echo\":\"" + body.toString("UTF-8") + "\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.createContext("/live/broken", exchange -> {
            // A length of -1 sends the headers with no response body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        // Every request that HttpManager builds from HostDefine now goes to this server's port.
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A message as the app writes them: it builds its body before sending and parses the reply. */
    static class EchoMsg extends HttpMsg {
        /**
         * Counted down only in onFinish, so the tests expect onFinish after both onResponse and
         * onFailed.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String echo;
        Exception failure;

        EchoMsg(String path) {
            super("");
            // The first test expects the request to reach the local server with this path, not
            // this host.
            final String url = "http://api.example" + path;
            setListener(new AbstractHttpMsgListener() {
                @Override
                public void onResponse(int code, HashMap<String, String> headers, int len, String content, int retry) {
                    try {
                        // A reply without data.echo lands in failure, so the null-failure
                        // assertion reports it.
                        echo = new JSONObject(content).getJSONObject("data").getString("echo");
                    } catch (Exception e) {
                        failure = e;
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    failure = e;
                }

                @Override
                public void onFinish() {
                    done.countDown();
                }
            });
            this.url = url;
        }

        private final String url;

        @Override
        public boolean beforeRequestStart() {
            // The URL, method and body are set here rather than in the constructor; the recorded
            // URI shows the ?uid=7 query.
            setUrl(url + "?uid=7");
            setMethod(Method.POST);
            setReqTextData("name=live&count=2");
            return true;
        }
    }

    @Test
    public void sendsTheRequestToTheConfiguredHostAndParsesTheReply() throws Exception {
        EchoMsg msg = new EchoMsg("/live/echo");
        // The two tests use the static send and the instance's sendRequest respectively.
        HttpManager.send(msg);
        assertTrue(msg.done.await(10, TimeUnit.SECONDS));
        assertEquals(null, msg.failure);
        assertEquals("name=live&count=2", msg.echo);
        // The recorded form is method, space, URI with query, space, body.
        assertEquals("POST /live/echo?uid=7 name=live&count=2", received.toString());
    }

    @Test
    public void aServerErrorReachesTheFailureCallbackWithItsCode() throws Exception {
        EchoMsg msg = new EchoMsg("/live/broken");
        HttpManager.getInstance().sendRequest(msg);
        assertTrue(msg.done.await(10, TimeUnit.SECONDS));
        assertEquals(null, msg.echo);
        // The 503 is expected to arrive as a RespErrCodeException that carries the status in
        // errCode.
        assertTrue(msg.failure instanceof RespErrCodeException);
        assertEquals(503, ((RespErrCodeException) msg.failure).errCode);
    }
}
