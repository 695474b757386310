/*
 * Runs HttpMsg requests on four daemon threads, which take waiting messages highest priority first
 * and, among equal priorities, in the order they were queued. Each static send-style method goes
 * through enqueue, which records the message's Future in mPending so that reset, cancel and
 * cancelByTag can find it; the worker removes the entry when its run ends. perform takes the
 * listener through the message's life (dequeued, before start, request start, retries, result,
 * finish) and calls request once per try. request opens an HttpURLConnection, writes the body,
 * reads the reply by the message's response type and hands the reply's Date header to
 * NetTimeHelper.
 */
package com.cm.common.http;

import android.text.TextUtils;

import com.cm.common.util.NetTimeHelper;
import com.cmcm.http.check.HostDefine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

/**
 * Sends HttpMsg requests on a small pool of threads. Each message builds its request in
 * beforeRequestStart(); the manager sends it to the message's url (whose host HostDefine points at
 * the configured server) and hands the reply to the message's listener.
 */
public class HttpManager {
    public static final String TAG = "HttpManager";

    /**
     * The single manager; every static entry point below works on it.
     */
    private static final HttpManager sInstance = new HttpManager();
    private static final AtomicInteger sThreadCount = new AtomicInteger(1);

    /** Four threads take the waiting messages by their priority, the earlier first among equals. */
    private final ExecutorService mExecutor = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Threads are named HttpManager-1, HttpManager-2 and so on, in the order the factory
            // makes them.
            Thread t = new Thread(r, "HttpManager-" + sThreadCount.getAndIncrement());
            // As daemon threads, they do not keep the process alive.
            t.setDaemon(true);
            return t;
        }
    }) {
        @Override
        protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
            // submit(Runnable) builds its task here, so every queued runnable becomes a MsgTask
            // that the PriorityBlockingQueue can order.
            return new MsgTask<>(runnable, value);
        }
    };

    private static final class MsgTask<T> extends FutureTask<T> implements Comparable<MsgTask<?>> {
        final int priority;
        /**
         * Taken from a shared counter when the task is made, so a smaller value means queued
         * earlier.
         */
        final long order = sTaskOrder.getAndIncrement();

        MsgTask(Runnable runnable, T value) {
            super(runnable, value);
            // Every task queued by enqueue wraps a MsgRunnable, so it takes its message's
            // priority; any other runnable counts as 0.
            this.priority = runnable instanceof MsgRunnable ? ((MsgRunnable) runnable).msg.getPriority() : 0;
        }

        @Override
        public int compareTo(MsgTask<?> other) {
            if (priority != other.priority) {
                // A higher number sorts first: with priorities 5 and 1, the 5 runs first; two
                // tasks of priority 3 fall through to the order check, so the older one runs
                // first.
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }
    }

    private abstract static class MsgRunnable implements Runnable {
        final HttpMsg msg;

        MsgRunnable(HttpMsg msg) {
            this.msg = msg;
        }
    }

    private static final AtomicLong sTaskOrder = new AtomicLong();
    /**
     * Holds only messages that are queued or running: enqueue adds the entry, and the end of the
     * run or cancelMsg removes it.
     */
    private final Map<HttpMsg, Future<?>> mPending = new ConcurrentHashMap<>();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return sInstance;
    }

    /**
     * Makes nothing; like getInstance, it returns the manager built when the class loads.
     */
    public static HttpManager init() {
        return sInstance;
    }

    /**
     * send, sendRequest, addRequest, sendMessage, sendHttpRequest, submit and execute all do the
     * same thing: they queue the message.
     */
    public static void send(HttpMsg msg) {
        sInstance.enqueue(msg);
    }

    public static void sendRequest(HttpMsg msg) {
        sInstance.enqueue(msg);
    }

    public static void addRequest(HttpMsg msg) {
        sInstance.enqueue(msg);
    }

    public static void sendMessage(HttpMsg msg) {
        sInstance.enqueue(msg);
    }

    public static void sendHttpRequest(HttpMsg msg) {
        sInstance.enqueue(msg);
    }

    public static void submit(HttpMsg msg) {
        sInstance.enqueue(msg);
    }

    public static void execute(HttpMsg msg) {
        sInstance.enqueue(msg);
    }

    /**
     * Cancels every request that has not finished yet.
     */
    public static void reset() {
        // cancelMsg removes entries while this loop walks the keys; ConcurrentHashMap allows that.
        for (HttpMsg msg : sInstance.mPending.keySet()) {
            sInstance.cancelMsg(msg);
        }
    }

    /**
     * Cancels every pending message with this id, not only the first one found.
     */
    public static void cancel(int id) {
        for (HttpMsg msg : sInstance.mPending.keySet()) {
            if (msg.getId() == id) {
                sInstance.cancelMsg(msg);
            }
        }
    }

    public static void cancelByTag(String tag) {
        if (tag == null) {
            return;
        }
        for (HttpMsg msg : sInstance.mPending.keySet()) {
            if (tag.equals(msg.getTag())) {
                sInstance.cancelMsg(msg);
            }
        }
    }

    private void cancelMsg(HttpMsg msg) {
        // Set before the future is cancelled, so a run that has already started still sees the
        // flag when perform or request checks it.
        msg.mCanceled = true;
        Future<?> f = mPending.remove(msg);
        // With cancel(false) a running task is not interrupted; onCancel is called here only when
        // the task had not started yet.
        if (f != null && f.cancel(false)) {
            HttpMsg.HttpMsgListener l = msg.getListener();
            if (l != null) {
                l.onCancel();
            }
        }
    }

    private void enqueue(final HttpMsg msg) {
        if (msg == null) {
            return;
        }
        // Clears the flag so a message cancelled earlier can be sent again.
        msg.mCanceled = false;
        msg.onMsgAddToQueue();
        HttpMsg.HttpMsgListener l = msg.getListener();
        if (l != null) {
            l.onPrepare();
            l.onQueued();
        }
        // The lock is held from submit until the future is in mPending. The task's run takes the
        // same lock first, so its final remove always comes after the put; otherwise a quick run
        // could remove the entry before it is put, and the entry would stay behind.
        synchronized (msg) {
            Future<?> f = mExecutor.submit(new MsgRunnable(msg) {
                @Override
                public void run() {
                    synchronized (msg) {
                        // waits until the future is registered
                    }
                    try {
                        perform(msg);
                    } finally {
                        mPending.remove(msg);
                    }
                }
            });
            mPending.put(msg, f);
        }
    }

    /**
     * Runs one message on the calling thread: builds it, sends it (with its retries) and hands the
     * reply or the failure to its listener.
     */
    void perform(HttpMsg msg) {
        HttpMsg.HttpMsgListener l = msg.getListener();
        if (l == null) {
            // An empty listener stands in for a missing one, so the calls below need no null
            // checks.
            l = new HttpMsg.AbstractHttpMsgListener() {
            };
        }
        l.onDequeued();
        // On this path perform returns without calling onFinish.
        if (msg.mCanceled) {
            l.onCancel();
            return;
        }
        try {
            l.onBeforeRequestStart();
            // When the message declines to build its request, the listener only gets onFinish and
            // nothing is sent.
            if (!msg.beforeRequestStart()) {
                l.onFinish();
                return;
            }
        } catch (Exception e) {
            l.onException(e);
            l.onFinish();
            return;
        }
        l.onRequestStart();
        int attempt = 0;
        while (true) {
            // Records the index of the try that is about to run: 0 for the first, then 1, 2 and so
            // on.
            msg.setRealRetryExecuteCount(attempt);
            try {
                request(msg, l, attempt);
                break;
            } catch (SocketTimeoutException e) {
                if (attempt < msg.getRetryCount() && !msg.mCanceled) {
                    attempt++;
                    l.onRetry(msg.getRetryCount(), attempt);
                    continue;
                }
                l.onTimeout(e);
                break;
            } catch (IOException e) {
                if (attempt < msg.getRetryCount() && !msg.mCanceled) {
                    attempt++;
                    l.onRetry(msg.getRetryCount(), attempt);
                    continue;
                }
                l.onFailure(e);
                break;
            } catch (Exception e) {
                l.onException(e);
                break;
            }
        }
        l.onFinish();
    }

    private void request(HttpMsg msg, HttpMsg.HttpMsgListener l, int attempt) throws IOException {
        // The message's url goes through HostDefine.resolveHost; an empty result fails this try as
        // an IOException, so it is retried like a network error.
        String url = HostDefine.resolveHost(msg.getUrl());
        if (TextUtils.isEmpty(url)) {
            throw new IOException("empty url");
        }
        HttpMsg.Method method = msg.getMethod() == null ? HttpMsg.Method.GET : msg.getMethod();
        byte[] body = msg.getReqBinaryData();
        // Binary data wins over text; text becomes a UTF-8 body only for methods other than GET.
        if (body == null && msg.getReqTextData() != null && method != HttpMsg.Method.GET) {
            body = msg.getReqTextData().getBytes("UTF-8");
        }
        // For GET, the text data is added as the query string when the url has none of its own.
        if (method == HttpMsg.Method.GET && !TextUtils.isEmpty(msg.getReqTextData())
                && !url.contains("?")) {
            url = url + (url.contains("?") ? "&" : "?") + msg.getReqTextData();
        }
        URL u = new URL(url);
        l.onConnectStart();
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        try {
            conn.setConnectTimeout(msg.getConnectTimeout());
            conn.setReadTimeout(msg.getReadTimeout());
            conn.setRequestMethod(method.name());
            // Set before the message's own headers, so a header the message gives can replace it.
            conn.setRequestProperty("Accept-Encoding", "gzip");
            for (Map.Entry<String, String> h : msg.getHeaders().entrySet()) {
                if (h.getKey() != null && h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null && method != HttpMsg.Method.GET) {
                conn.setDoOutput(true);
                // A multipart boundary sets the Content-Type even over one the message's headers
                // gave; without one, form encoding is used only when the headers name no
                // Content-Type.
                if (msg.getMultipartBoundary() != null && !msg.getMultipartBoundary().isEmpty()) {
                    conn.setRequestProperty("Content-Type",
                            "multipart/form-data; boundary=" + msg.getMultipartBoundary());
                } else if (!msg.getHeaders().containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                // Fixed-length mode needs the body's size up front and sends the body without
                // buffering it.
                conn.setFixedLengthStreamingMode(body.length);
            }
            conn.connect();
            msg.setIpFrom(u.getHost());
            msg.setProtocol(u.getProtocol());
            l.onConnected();
            // This is true only when the branch above set it, so body is not null here.
            if (conn.getDoOutput()) {
                l.onBeforeSend();
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.flush();
                out.close();
            }
            l.onRequestSent();
            int code = conn.getResponseCode();
            HashMap<String, String> headers = new HashMap<>();
            // Keeps the first value of each header; the null key, which holds the status line, is
            // skipped.
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey(), e.getValue().get(0));
                }
            }
            NetTimeHelper.onServerDate(headers.get("Date"));
            // From 400 on, the body is read from the error stream, which may be null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            l.onReadContent();
            // A message cancelled while the reply was arriving gets onCancel here; request then
            // returns normally, so perform still calls onFinish.
            if (msg.mCanceled) {
                l.onCancel();
                return;
            }
            // Only codes from 500 become onServerError; codes from 400 to 499 go on to the normal
            // response callbacks below.
            if (code >= 500) {
                String text = in == null ? "" : new String(readAll(in, conn.getContentLength(), l), "UTF-8");
                l.onReadEnd();
                l.onServerError(new RespErrCodeException(code, text));
                return;
            }
            switch (msg.getType() == null ? HttpMsg.ResponseType.STRING : msg.getType()) {
                case STREAM: {
                    int len = conn.getContentLength();
                    // The listener gets the live stream and must read it during this call, because
                    // it is closed next and the connection is dropped in the finally block. len is
                    // -1 when the reply has no Content-Length.
                    l.onStreamResponse(code, headers, len, in, attempt);
                    l.onReadEnd();
                    if (in != null) {
                        in.close();
                    }
                    break;
                }
                case BYTES: {
                    byte[] data = in == null ? new byte[0] : readAll(in, conn.getContentLength(), l);
                    l.onReadEnd();
                    l.onBytesResponse(code, headers, data.length, data, attempt);
                    break;
                }
                default: {
                    byte[] data = in == null ? new byte[0] : readAll(in, conn.getContentLength(), l);
                    l.onReadEnd();
                    l.onStringResponse(code, headers, data.length, new String(data, "UTF-8"), attempt);
                    break;
                }
            }
        } finally {
            // Runs after all the listener calls, on every path out of request.
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in, int total, HttpMsg.HttpMsgListener l) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each read fills at most 8192 bytes, and onProgress then gets the bytes so far: a
        // 20000-byte body read in full chunks reports 8192, 16384 and 20000. total is -1 when the
        // length is unknown.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            l.onProgress(out.size(), total);
        }
        // Closes the stream itself, so callers get only the bytes back.
        in.close();
        return out.toByteArray();
    }
}
