package com.cm.common.http;

import com.cmcm.http.check.HostDefine;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Tests' host on 127.0.0.1 that HostDefine points at: it keeps each request in {@link #asked} as
 * its path and query, a space and its body, and answers a path that starts with a given prefix with
 * its body (status 200; the first prefix added wins), all else with the status given.
 */
public final class LocalHost {
    public final List<String> asked = new CopyOnWriteArrayList<>();
    private final Map<String, Function<String, String>> answers = new LinkedHashMap<>();
    private final int otherwise;
    private HttpServer server;

    public LocalHost(int otherwise) {
        this.otherwise = otherwise;
    }

    /** Answers a request whose path starts with the prefix with what the function gives for its path and query; null gives the other status. */
    public LocalHost answer(String pathPrefix, Function<String, String> body) {
        answers.put(pathPrefix, body);
        return this;
    }

    public LocalHost start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream sent = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                sent.write(buf, 0, n);
            }
            String uri = exchange.getRequestURI().toString();
            asked.add(uri + " " + sent.toString("UTF-8"));
            String body = null;
            for (Map.Entry<String, Function<String, String>> e : answers.entrySet()) {
                if (exchange.getRequestURI().getPath().startsWith(e.getKey())) {
                    body = e.getValue().apply(uri);
                    break;
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(otherwise, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
            }
            exchange.close();
        });
        server.start();
        HostDefine.setHost("http://127.0.0.1:" + server.getAddress().getPort());
        return this;
    }

    /** Whether a request's path (and query) starts with the given start. */
    public boolean askedFor(String start) {
        return asked.stream().anyMatch(r -> r.startsWith(start));
    }

    public void stop() {
        server.stop(0);
    }
}
