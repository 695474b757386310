/*
 * Checks that the path names a file, fills a CMIMUploaderContext with its path and size, then
 * POSTs the raw bytes on a new thread to the API host's upload address, with the file name in the
 * query. The listener hears progress after each buffer written. The HTTP code decides the outcome
 * first, then the JSON answer's status and data object. The context is shared with the listener
 * and changed only on the upload thread. fail passes on the state from before the failure, so the
 * listener can tell whether sending had begun.
 */
package com.cmcm.cmim.uploader;

import com.cmcm.live.utils.ServerAddressUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Uploads a file (a crash dump or a log) to the app's server, on a thread of its own, and tells
 * the listener how it went: the answer's data.fdl is the link of the stored file.
 */
public final class CMIMUploaderHelper {

    private static final int BUFFER_SIZE = 8192;

    private CMIMUploaderHelper() {
    }

    private static String uploadUrl() {
        return ServerAddressUtils.getApiHost() + "/upload/file";
    }

    /** The answer of upload when there is no such file to send. */
    public static final int ERROR_NO_FILE = 1;

    /** Starts the upload: 0 when it started, ERROR_NO_FILE when there is no such file. */
    public static int upload(final String filePath, final CMIMUploadListener listener) {
        final File file = filePath == null ? null : new File(filePath);
        // A null path, a missing file or a directory returns at once: no thread starts and the
        // listener is never called.
        if (file == null || !file.isFile()) {
            return ERROR_NO_FILE;
        }
        final CMIMUploaderContext context = new CMIMUploaderContext();
        context.filePath = filePath;
        // The size is read before the thread starts and fixes the request's length, so the body
        // must be exactly this many bytes.
        context.totalBytes = file.length();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                send(file, context, listener);
            }
        }, "CMIM_UPLOAD_THREAD");
        thread.start();
        return 0;
    }

    private static void send(File file, CMIMUploaderContext context, CMIMUploadListener listener) {
        HttpURLConnection connection = null;
        try {
            // The name is URL-encoded, so "my log.txt" is sent as "my+log.txt".
            connection = (HttpURLConnection) new URL(uploadUrl() + "?name="
                    + java.net.URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The body streams without being held in memory. Writing more or fewer bytes than
            // totalBytes throws, which the catch turns into a failure.
            connection.setFixedLengthStreamingMode(context.totalBytes);
            // From here on, any failure reports "sending", including a bad HTTP code or a body
            // that is not JSON. A failure before this point reports "waiting".
            context.state = CMIMUploaderContext.STATE_SENDING;
            byte[] buffer = new byte[BUFFER_SIZE];
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    context.sentBytes += read;
                    if (listener != null) {
                        listener.onCMIMUploadProgress(context);
                    }
                }
            }
            int code = connection.getResponseCode();
            // A code outside 2xx fails with that code as errCode; 413, for example, gives "http
            // 413".
            if (code < 200 || code >= 300) {
                fail(context, listener, code, "http " + code);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                int read;
                while ((read = in.read(buffer)) > 0) {
                    body.write(buffer, 0, read);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            CMIMUploaderContext.Response response = new CMIMUploaderContext.Response();
            response.status = json.optInt("status");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                response.data = new CMIMUploaderContext.Data();
                // A data object without fdl still counts as success, with fdl left null.
                response.data.fdl = data.optString("fdl", null);
            }
            context.response = response;
            // Success needs the body's status to be 200 and a data object to be present, not just
            // an HTTP 2xx.
            if (response.status != 200 || response.data == null) {
                fail(context, listener, response.status, "status " + response.status);
                return;
            }
            context.state = CMIMUploaderContext.STATE_DONE;
            if (listener != null) {
                listener.onCMIMUploadSuccessed(context);
            }
        } catch (Exception e) {
            // Every exception fails with code -1. A null message becomes the text "null".
            fail(context, listener, -1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void fail(CMIMUploaderContext context, CMIMUploadListener listener, int code, String msg) {
        // The state before the failure chooses stateMsg: SENDING gives "sending", and every other
        // state gives "waiting".
        int previous = context.state;
        context.state = CMIMUploaderContext.STATE_FAILED;
        if (listener != null) {
            listener.onCMIMUploadFailed(context, code, msg, previous, previous == CMIMUploaderContext.STATE_SENDING
                    ? "sending" : "waiting");
        }
    }
}
