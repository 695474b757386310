/*
 * Fetches a URL with an HTTP GET and writes a 200 response body to a local file in 4096-byte
 * chunks, reporting each chunk's byte count to an optional progress listener. Any other status or
 * any exception yields false. The connection and both streams are closed in the finally block.
 */
package com.sensetime.sensearsourcemanager.http;

import com.sensetime.sensearsourcemanager.download.DownloadTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {
    private static int connectTimeout = 5000;
    private static int readTimeout = 10000;
    private static int maxDuration = 300000;
    private static String TAG = "ApiHttpUrlConnection";

    public HttpClient() {
    }

    /**
     * Returns true only when the status is exactly 200 and no exception was thrown before the end
     * of the try block.
     */
    public static boolean download(URL remoteFile, File localFile, DownloadTask.ProgressListener progressListener) {
        long beginTime = System.currentTimeMillis();
        boolean isSuccess = false;
        HttpURLConnection conn = null;
        FileOutputStream fileOut = null;
        InputStream inputStream = null;

        try {
            conn = (HttpURLConnection)remoteFile.openConnection();
            // The connect timeout applied is readTimeout's 10000 ms and the read timeout is
            // maxDuration's 300000 ms, so a stalled read can wait up to five minutes.
            conn.setConnectTimeout(readTimeout);
            conn.setReadTimeout(maxDuration);
            conn.setRequestMethod("GET");
            conn.connect();

            int statusCode = conn.getResponseCode();
            if(statusCode == 200) {
                int totalSize = conn.getContentLength();
                fileOut = new FileOutputStream(localFile);    // local
                inputStream = conn.getInputStream();         // url
                byte[] buffer = new byte[4096];

                int count;
                // read returns -1 at the end of the stream, which ends the loop.
                while((count = inputStream.read(buffer)) > 0) {
                    fileOut.write(buffer, 0, count);
                    if(progressListener != null) {
                        progressListener.onProgress(count);
                    }
                }

                inputStream.close();
            } else {
                // For a non-200 response, the error body, when one exists, is read to its end and
                // closed, and nothing is written to localFile.
                InputStream errorStream = conn.getErrorStream();
                if(errorStream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
                    String message = new String();
                    String line;

                    while((line = reader.readLine()) != null) {
                        message = message + "\n" + line;
                    }
                    errorStream.close();
                }
            }

            conn.disconnect();
            if(statusCode == 200) {
                isSuccess = true;
            }
        } catch (Exception error) {
            // a failed download is reported as false
        } finally {
            // Releases the connection even when an exception skipped the disconnect in the try
            // block.
            if(conn != null) {
                conn.disconnect();
            }

            try {
                if(inputStream != null) {
                    inputStream.close();
                }

                if(fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException error) {
                error.printStackTrace();
            }

        }

        return isSuccess;
    }
}
