/*
 * Posts one file to url as a multipart/form-data body. Each params entry becomes a text part, then
 * the file's bytes follow as the part named "file" with the given fileName, then the closing
 * boundary. The result is true only for a 2xx status. A missing file, a null url or any exception
 * gives false, and an exception is logged.
 */
package com.cm.crash;

import com.ralviria.recordlib.service.util.LogHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads a file as a multipart form (the form fields, then the file under "file" with the given
 * name); true when the server takes it.
 */
public class UploadFile {
    /**
     * Separates the parts of the body. It must not occur inside the field values or the file's
     * bytes, or the server would split the body there.
     */
    private static final String BOUNDARY = "----cmlogupload";

    public static boolean upload(String fileName, String url, File file, Map<String, String> params) {
        if (file == null || !file.isFile() || url == null) {
            return false;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                                + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                }
                // The file part is always labelled application/zip, whatever the file holds.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                        + fileName + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                // The leading CRLF ends the file's data, and the trailing "--" marks the last
                // boundary.
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            }
            // Reading the response code finishes the request and waits for the reply, bounded by
            // the 15 s connect and 30 s read timeouts.
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            LogHelper.d("UploadFile", "upload failed: " + e);
            return false;
        } finally {
            // Runs after success and failure alike, so the connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
