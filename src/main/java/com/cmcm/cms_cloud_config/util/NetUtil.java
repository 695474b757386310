/*
 * Fetches cloud-config data with an HTTP GET and turns it into a ResponseInfo. The body is parsed
 * as JSON. Its "ct" field is AES-CBC decrypted with a key and IV built from the last five
 * characters of its "t" field, then gunzipped and parsed again to get the "data" array and
 * "verify_code". A bad status code or any exception makes a recursive call with one fewer retry.
 * The method returns null once retries run out, or when the decrypted payload lacks either field.
 */
package com.cmcm.cms_cloud_config.util;

import android.text.TextUtils;

import com.cmcm.cms_cloud_config.bean.ResponseInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtil {
    public static final String TAG = "NetUtil";

    /**
     * 从给定url拉取云控数据
     */
    public static ResponseInfo fetchData(String url, int connectTimeout, int retry) {
        ResponseInfo response = null;
        // retry counts total attempts. With retry 3, the calls with 3, 2 and 1 each make a request
        // and the call with 0 returns null here, so a lasting failure gives null after three
        // tries.
        if (url == null || connectTimeout <= 0 || retry <= 0) {
            return null;
        }

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) targetUrl.openConnection();
            connection.setConnectTimeout(connectTimeout);
            // The same value bounds both connecting and reading, in milliseconds.
            connection.setReadTimeout(connectTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Charset", "utf8");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(false);

            connection.connect();

            int responseCode = connection.getResponseCode();
            // Only codes 200 through 207 are read. Any other status retries recursively while this
            // connection is still open; it is closed in the finally block after the nested call
            // returns.
            if ((responseCode < 200 || responseCode > 207)) {
                response = fetchData(url, connectTimeout, --retry);
            } else {
                StringBuilder builder = new StringBuilder();
                char[] cBuff = new char[1024];
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                int readRet;
                while ((readRet = reader.read(cBuff)) >= 0) {
                    // read returns -1 only at end of stream, so zero-length reads are skipped
                    // without ending the loop.
                    if (readRet > 0) {
                        builder.append(cBuff, 0, readRet);
                    }
                }
                // An empty body stays "", which makes the JSONObject constructor throw, so it
                // lands in the catch and uses up a retry.
                String content = "";
                if (builder.length() > 0) {
                    content = builder.toString();
                }
                // decrypt
                JSONObject obj = new JSONObject(content);
                String timeStampString = obj.optString("t");
                String cipher = obj.optString("ct");
                String rawData = null;
                String sign = null;
                // Without a "t" of at least five characters nothing is decrypted, rawData stays
                // null and the method returns null with no retry. Example: t "123456789" gives the
                // suffix "56789", appended to both the key prefix and the IV prefix.
                if (!TextUtils.isEmpty(timeStampString) && timeStampString.length() >= 5) {
                    timeStampString = timeStampString
                            .substring(timeStampString.length() - 5, timeStampString.length());
                    byte[] originByte = CipherUtil
                            .decrypt(cipher, "AES", "AES/CBC/NoPadding", "<AES_KEY_PREFIX>" + timeStampString,
                                    "<AES_IV_PREFIX>" + timeStampString);
                    ByteArrayInputStream in = new ByteArrayInputStream(originByte);
                    // The decrypted bytes are read as a gzip stream; a bad header throws and leads
                    // to a retry.
                    GZIPInputStream gs = new GZIPInputStream(in);
                    byte[] buffer = new byte[1024];
                    int len;
                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    while ((len = gs.read(buffer)) != -1) {
                        byteOut.write(buffer, 0, len);
                    }

                    JSONObject dataObj = new JSONObject(byteOut.toString("UTF-8"));
                    JSONArray dataArray = dataObj.optJSONArray("data");
                    // An absent or empty "data" array leaves rawData null, so no ResponseInfo is
                    // built even when a verify code is present.
                    if (dataArray != null && dataArray.length() > 0) {
                        rawData = dataArray.toString();
                    }
                    sign = dataObj.optString("verify_code");
                }
                if (!TextUtils.isEmpty(rawData) && !TextUtils.isEmpty(sign)) {
                    response = new ResponseInfo();
                    response.data = rawData;
                    response.verifyCode = sign;
                }
            }
        } catch (Exception e) {
            LogUtil.log(TAG + ": doGetString-> Exception =" + e.getMessage());
            // Any failure, including decryption, gzip and JSON errors, uses up one retry.
            response = fetchData(url, connectTimeout, --retry);
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }

        return response;
    }
}
