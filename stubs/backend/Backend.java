/*
 * Stand-in for the app's backend (HostDefine's host, by default http://127.0.0.1:8080), which can't
 * be had here. It is not part of the app's classes: build/run.sh compiles it on its own and starts
 * it beside the app. Sign-in (the login SDK's /cmlogin/ paths, /sid/init and the /sns/ logins) is
 * answered by Accounts for the accounts registered with it. Every other request is answered from
 * the reply files that the user gives (--data DIR: the reply to /a/b is the file DIR/a/b.json, its
 * whole body), else with the plain reply that the app's parsing reads as a success with nothing in
 * it; the cloud config's reply, /cms/config, is DIR/cms/config.json in the form that the app's
 * NetUtil reads (cloudConfig). It ships no replies. Each request's path and body go to the log
 * (standard output).
 *
 *     java -cp CLASSES backend.Backend [--port 8080] [--data DIR]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Backend {
    /** The app server's plain success (its messages read "status" 200 and a "data" object). */
    static final String PLAIN = "{\"status\":200,\"data\":{}}";
    /** The login SDK's plain success (it reads "ret" 1 and a "data" object). */
    static final String PLAIN_LOGIN = "{\"ret\":1,\"data\":{}}";

    private final Path data;
    private final Accounts accounts = new Accounts();

    Backend(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Path data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--data")) {
                data = Paths.get(args[i + 1]).toAbsolutePath().normalize();
            }
        }
        Backend backend = new Backend(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        log("backend on http://127.0.0.1:" + server.getAddress().getPort() + (data == null ? ", no reply files" : ", replies from " + data));
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean form = type == null || type.startsWith("application/x-www-form-urlencoded");
            String text = new String(body, StandardCharsets.UTF_8);
            log(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                    + (body.length == 0 ? "" : " " + (form || type.contains("json") || type.startsWith("text")
                    ? text : "[" + type + ", " + body.length + " bytes]")));
            Map<String, String> fields = new LinkedHashMap<>();
            parseForm(query, fields);
            if (form) {
                parseForm(text, fields);
            }
            String reply = accounts.answer(path, fields);
            if (reply != null) {
                log("  -> " + reply);
            } else {
                reply = path.equals("/cms/config") ? cloudConfig() : fromData(path);
            }
            if (reply == null) {
                reply = path.startsWith("/cmlogin/") ? PLAIN_LOGIN : PLAIN;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (RuntimeException e) {
            log("error: " + e);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The user's reply file for the path, or null. */
    private String fromData(String path) throws IOException {
        if (data == null || path.length() < 2) {
            return null;
        }
        Path file = data.resolve(path.substring(1) + ".json").normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            return null;
        }
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    /**
     * The cloud config's reply: the plain JSON of DIR/cms/config.json (its "data", the array of
     * sections, and "verify_code") gzipped and AES/CBC encrypted, zero-filled to the block, as
     * "ct" (Base64) beside the time "t", whose last five digits end the key and iv that the app's
     * NetUtil decrypts with (taken, as its CipherUtil takes a key or iv that is not of an AES
     * length, as their first 16 bytes). Null when there is no such file.
     */
    private String cloudConfig() throws IOException {
        String plain = fromData("/cms/config");
        if (plain == null) {
            return null;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(plain.getBytes(StandardCharsets.UTF_8));
        }
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        String end = t.substring(t.length() - 5);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(Arrays.copyOf(("<AES_KEY_PREFIX>" + end).getBytes(StandardCharsets.UTF_8), 16), "AES"),
                    new IvParameterSpec(Arrays.copyOf(("<AES_IV_PREFIX>" + end).getBytes(StandardCharsets.UTF_8), 16)));
            byte[] cipherText = cipher.doFinal(Arrays.copyOf(zipped.toByteArray(), (zipped.size() + 15) / 16 * 16));
            return "{\"t\":\"" + t + "\",\"ct\":\"" + Base64.getEncoder().encodeToString(cipherText) + "\"}";
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
