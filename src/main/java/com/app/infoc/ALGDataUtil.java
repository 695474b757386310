/*
 * Wraps a collection of report rows in a shared public JSON envelope, gzips the resulting text and
 * posts it over HTTP, logging each outcome through the application delegate. buildReportJson
 * produces the string that sendReport takes, and sendReport compresses it with gzipCompress before
 * building the request, so callers pass JSON text rather than bytes. Errors in JSON handling,
 * compression and request setup are printed and swallowed, never thrown to the caller.
 */
package com.app.infoc;

import android.text.TextUtils;

import com.cm.common.http.HttpManager;
import com.cm.common.http.HttpMsg;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.util.PublicWordsUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des: 上报数据公共类
 */
public class ALGDataUtil {

    /**
     * 构建上报数据
     */
    public static String buildReportJson(Collection<Map<String, Object>> objects) {
        // Stays empty when put or toString throws, so a JSON failure yields an empty string, which
        // sendReport treats as nothing to send.
        String reportData = "";

        // Each map in the collection becomes one JSON object in the array, in the collection's
        // iteration order.
        JSONArray array = new JSONArray(objects);
        new PublicWordsUtil();
        JSONObject jsonObject = PublicWordsUtil.getPublicJson();
        try {
            jsonObject.put("data", array);
            // The text is taken before data is removed, so the returned string holds the rows
            // while the envelope object is left without them.
            reportData = jsonObject.toString();
            //进行清除操作，避免污染http上报其他数据
            jsonObject.remove("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportData;
    }

    /**
     * Sends an already built report string: null or empty input returns at once; otherwise the
     * text is gzipped and set up as a POST with JSON and gzip headers, whose outcome the listener
     * passes to reportHttpResult.
     */
    public static void sendReport(final String reportDATA) {
        if (TextUtils.isEmpty(reportDATA)) {
            return;
        }
        // 用一个临时变量记录gzip压缩后的数据
        final byte[] gzipData = gzipCompress(reportDATA);

        try {
            String urlBase = "";

            // 上报地址为空时不发送
            if (TextUtils.isEmpty(urlBase)) {
                return;
            }

            final HttpMsg msg = new HttpMsg(urlBase);

            Map<String, String> headers = new HashMap<>();
            // These headers tell the server the body is gzip-compressed JSON, matching the bytes
            // produced by gzipCompress.
            headers.put("Content-Encoding", "gzip");
            headers.put("Content-Type", "application/json");
            msg.addHeaders(headers);
            // The response is requested as a stream; the stream callback below only logs the
            // result and does not read the body.
            msg.setType(HttpMsg.ResponseType.STREAM);
            msg.setListener(new HttpMsg.HttpMsgListener() {
                // Set in onConnect and used as the start of each reported duration; it stays 0 if
                // a result callback arrives before onConnect.
                long startTime = 0;

                @Override
                public final void onConnect() {
                    //开始连接
                    startTime = System.currentTimeMillis();
                }

                @Override
                public final void onProgress(int arg0, int arg1) {
                }

                @Override
                public final void onWriteStart() {
                }

                @Override
                public final void onWriteEnd() {
                }

                @Override
                public final void onStringResponse(int arg0, HashMap<String, String> arg1,
                                    int arg2, String arg3, int arg4) {
                    // Success is logged with the request URL, the interval from connect to now and
                    // arg4 as the last value; no exception or body is passed.
                    ApplicationDelegate.getDelegate().reportHttpResult(
                            msg.getUrl(),
                            true,
                            startTime,
                            System.currentTimeMillis(),
                            0,
                            null,
                            null, arg4);
                }

                @Override
                public final void onBytesResponse(int arg0, HashMap<String, String> arg1,
                                    int arg2, byte[] arg3, int arg4) {
                    // Logged exactly like the string response, with arg4 passed through.
                    ApplicationDelegate.getDelegate().reportHttpResult(
                            msg.getUrl(),
                            true,
                            startTime,
                            System.currentTimeMillis(),
                            0,
                            null,
                            null, arg4);
                }

                @Override
                public final void onStreamResponse(int arg0, HashMap<String, String> arg1,
                                    int arg2, InputStream arg3, int arg4) {
                    // Same success logging as the other response callbacks; the InputStream in
                    // arg3 is left unread.
                    ApplicationDelegate.getDelegate().reportHttpResult(
                            msg.getUrl(),
                            true,
                            startTime,
                            System.currentTimeMillis(),
                            0,
                            null,
                            null, arg4);
                }

                @Override
                public final void onConnectError(Exception e) {
                    // Connection failures log false with the exception and a fixed last value of
                    // 1, where the success paths pass arg4 through.
                    ApplicationDelegate.getDelegate().reportHttpResult(
                            msg.getUrl(),
                            false,
                            startTime,
                            System.currentTimeMillis(),
                            0,
                            e,
                            null,
                            1);
                }

                @Override
                public final void onTransferError(Exception e) {
                    // Transfer errors are logged the same way as connection errors.
                    ApplicationDelegate.getDelegate().reportHttpResult(
                            msg.getUrl(),
                            false,
                            startTime,
                            System.currentTimeMillis(),
                            0,
                            e,
                            null,
                            1);
                }

                @Override
                public final void onReadStart() {
                }

                @Override
                public final void onReadEnd() {
                }

                // Logged like the other failure callbacks, with the exception and a last value of
                // 1.
                @Override
                public final void onServerError(Exception e) {
                    // 服务器程序错误
                    ApplicationDelegate.getDelegate().reportHttpResult(
                            msg.getUrl(),
                            false,
                            startTime,
                            System.currentTimeMillis(),
                            0,
                            e,
                            null,
                            1);
                }

                @Override
                public final void onFinish() {
                }

                @Override
                public final void onCancel() {
                }

                @Override
                public final void onTimeout() {
                }

                @Override
                public final void onRetry() {
                }

                @Override
                public final void onRelease() {
                }

            });
            // The compressed bytes become the raw POST body; headers, listener and method are all
            // set before HttpManager.send receives the message.
            msg.setMethod(HttpMsg.Method.POST);
            msg.setReqBinaryData(gzipData);
            HttpManager.send(msg);
        } catch (Exception e) {
            // Any exception while building or sending is printed and dropped, so the caller gets
            // no sign of failure.
            e.printStackTrace();
        }
    }


    /**
     * 对数据进行gzip压缩, 然后返回字节数组
     */
    private static byte[] gzipCompress(String reportDATA) {
        // Stays null if the write or a close throws, so a failure returns null rather than a
        // partial array.
        byte[] gzipData = null;
        if (TextUtils.isEmpty(reportDATA))
            return null;
        ByteArrayOutputStream dos = null;
        try {
            dos = new ByteArrayOutputStream();
            GZIPOutputStream gzos = new GZIPOutputStream(dos);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            gzos.write(reportDATA.getBytes());
            // Closing the gzip stream finishes the compressed data and writes the gzip trailer;
            // reading dos before this would give an incomplete archive.
            gzos.close();
            gzipData = dos.toByteArray();
            dos.flush();
            dos.close();
            return gzipData;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gzipData;
    }
}
