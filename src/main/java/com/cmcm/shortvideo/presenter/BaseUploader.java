/*
 * Uploads a short video and then its cover. For each file, an UploadAddressMessage (a signed POST
 * of filetype and service) returns a puturl and a cdnurl, put() streams the file to the puturl
 * with HTTP PUT on a background thread, and the cdnurl is passed on. The cover is sent only after
 * the video succeeds, and only the video reports progress. A missing cover still ends in success,
 * with a null cover. Every listener call passes through a per-upload AtomicBoolean that
 * cancelUpload sets, and subclasses pick the storage service.
 */
package com.cmcm.shortvideo.presenter;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.BackgroundThread;
import com.cmcm.dynamic.presenter.bo.FeedBO;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Puts a short video and its cover on the storage service: for each file the API host's upload
 * address request answers where to PUT it (puturl) and where it is then served (cdnurl). The
 * video goes first, its progress told to the listener, then the cover.
 */
public abstract class BaseUploader {

    /** The storage services, by the name the upload address request and the test page use. */
    public enum SERVICE {
        /**
         * The only service defined; its serviceName is sent as the address request's "service"
         * parameter.
         */
        SERVICE_TENCENT("tencent");

        public final String serviceName;

        SERVICE(String serviceName) {
            this.serviceName = serviceName;
        }
    }

    /**
     * Read once for each file, when putFile builds its address request.
     */
    public abstract SERVICE getService();

    /** The stop flag of the upload started last; each upload keeps its own. */
    private volatile AtomicBoolean current;

    /** Stops telling of the upload: what it does after this reaches no listener. */
    public void cancelUpload() {
        // Reading the volatile field once means a concurrent upload() replacing it cannot change
        // which flag is checked and then set.
        AtomicBoolean off = current;
        if (off != null) {
            off.set(true);
        }
    }

    public void upload(final VidInfo info, final VidInfo.OnUploadListener target) {
        // Each upload gets a fresh flag, and starting a new upload does not set the old one. An
        // earlier upload keeps reporting to its own target unless it was cancelled before the new
        // one began.
        final AtomicBoolean off = new AtomicBoolean();
        current = off;
        // The wrapper only silences reports. The address requests and PUTs already under way carry
        // on after cancelUpload.
        final VidInfo.OnUploadListener listener = new VidInfo.OnUploadListener() {
            @Override
            public void onUploadStart() {
                if (!off.get()) {
                    target.onUploadStart();
                }
            }

            @Override
            public void onUploadProgress(int percent) {
                if (!off.get()) {
                    target.onUploadProgress(percent);
                }
            }

            @Override
            public void onUploadSuccess(FeedBO feedBO) {
                if (!off.get()) {
                    target.onUploadSuccess(feedBO);
                }
            }

            @Override
            public void onUploadFailure(VidInfo.ErrorCode errorCode) {
                if (!off.get()) {
                    target.onUploadFailure(errorCode);
                }
            }

            @Override
            public void onFileNotExist(String path) {
                if (!off.get()) {
                    target.onFileNotExist(path);
                }
            }
        };
        final String videoPath = info.getLocalVideo();
        // An empty path or one that is not a regular file ends here: onUploadStart is never called
        // and no request is sent.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            listener.onFileNotExist(videoPath);
            return;
        }
        listener.onUploadStart();
        // The video gets the listener for progress, while the cover passes null, so progress runs
        // 0 to 100 only once, for the video.
        putFile(videoPath, "mp4", listener, new AsyncActionCallback() {
            @Override
            public void onResult(int code, Object videoUrl) {
                if (code != 1) {
                    // On failure putFile puts a VidInfo.ErrorCode where the URL would be, so this
                    // cast holds.
                    listener.onUploadFailure((VidInfo.ErrorCode) videoUrl);
                    return;
                }
                final String video = (String) videoUrl;
                String coverPath = info.getLocalCover();
                // Without a cover file, the upload still succeeds, and finish gets a null cover.
                if (TextUtils.isEmpty(coverPath) || !new File(coverPath).isFile()) {
                    finish(info, video, null, listener);
                    return;
                }
                putFile(coverPath, "jpg", null, new AsyncActionCallback() {
                    @Override
                    public void onResult(int code, Object coverUrl) {
                        if (code != 1) {
                            listener.onUploadFailure((VidInfo.ErrorCode) coverUrl);
                            return;
                        }
                        finish(info, video, (String) coverUrl, listener);
                    }
                });
            }
        });
    }

    private static void finish(VidInfo info, String video, String cover, VidInfo.OnUploadListener listener) {
        // The feed's fields are read back from info after onUploaded, so they hold whatever it
        // stored. The cover address fills both coverUrl and imageUrl.
        info.onUploaded(video, cover);
        FeedBO feed = new FeedBO();
        feed.videoUrl = info.videoUrl;
        feed.coverUrl = info.coverUrl;
        feed.imageUrl = info.coverUrl;
        listener.onUploadSuccess(feed);
    }

    /** Asks where the file goes, PUTs it there, and answers 1 with its served address. */
    private void putFile(final String path, String fileType, final VidInfo.OnUploadListener progress,
                         final AsyncActionCallback done) {
        // A failed address request, or an answer that is not a String[], ends with
        // REQUEST_URL_FAILED. Otherwise the blocking PUT is posted to BackgroundThread, and done
        // is then called on that thread.
        HttpManager.send(new UploadAddressMessage(fileType, getService().serviceName, new AsyncActionCallback() {
            @Override
            public void onResult(int code, final Object result) {
                if (code != 1 || !(result instanceof String[])) {
                    done.onResult(2, VidInfo.ErrorCode.REQUEST_URL_FAILED);
                    return;
                }
                BackgroundThread.post(new Runnable() {
                    @Override
                    public void run() {
                        String[] urls = (String[]) result;
                        // Index 0 is the puturl and index 1 the cdnurl, in the order
                        // onRawResultContent stores them.
                        if (put(path, urls[0], progress)) {
                            done.onResult(1, urls[1]);
                        } else {
                            done.onResult(2, VidInfo.ErrorCode.UPLOAD_FAILED);
                        }
                    }
                });
            }
        }));
    }

    static boolean put(String path, String putUrl, VidInfo.OnUploadListener progress) {
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(putUrl).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            // The body streams with a Content-Length equal to the file size instead of being
            // buffered whole.
            conn.setFixedLengthStreamingMode(file.length());
            // Clamping to 1 avoids dividing by zero. An empty file never enters the loop, so it
            // reports no progress.
            long total = Math.max(1, file.length());
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                    sent += read;
                    // A progress value is reported only when the percent changes. For a
                    // 102,400-byte file with 65,536-byte reads, the first chunk gives
                    // 65,536*100/102,400 = 64 and the second gives 100.
                    int percent = (int) (sent * 100 / total);
                    if (progress != null && percent != lastPercent) {
                        lastPercent = percent;
                        progress.onUploadProgress(percent);
                    }
                }
            }
            // Only a 2xx status counts. Any exception, including the 15 s connect or 20 s read
            // timeout, returns false instead.
            int status = conn.getResponseCode();
            return status >= 200 && status < 300;
        } catch (Exception e) {
            return false;
        } finally {
            // Disconnecting in finally runs on success, failure and exception alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Where a file of the type goes (puturl) and where it is then served (cdnurl). */
    static final class UploadAddressMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String fileType;
        private final String service;

        UploadAddressMessage(String fileType, String service, AsyncActionCallback callback) {
            super(true);
            this.fileType = fileType;
            this.service = service;
            // The POST body is built by SignatureGen.signParams over filetype and service in
            // getPostTextParam.
            addSignature();
            setCallback(callback);
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getUploadUrl();
        }

        @Override
        public String getPostTextParam() {
            HashMap<String, String> params = new HashMap<>();
            params.put("filetype", fileType);
            params.put("service", service);
            return SignatureGen.signParams(params);
        }

        @Override
        public Map<String, String> getGetTextParam() {
            // No query parameters are sent; everything travels in the signed POST body.
            return null;
        }

        @Override
        public int onRawResultContent(String content) {
            if (TextUtils.isEmpty(content)) {
                return 2;
            }
            try {
                JSONObject json = new JSONObject(content);
                JSONObject data = json.optJSONObject("data");
                // A status other than 200, or no data object, answers 2 and sets no result.
                if (json.optInt("status") != 200 || data == null) {
                    return 2;
                }
                String putUrl = data.optString("puturl");
                String cdnUrl = data.optString("cdnurl");
                // optString yields an empty string for an absent field, so a missing puturl or
                // cdnurl fails here.
                if (TextUtils.isEmpty(putUrl) || TextUtils.isEmpty(cdnUrl)) {
                    return 2;
                }
                // putFile relies on this order: the puturl first, then the cdnurl.
                setResultObject(new String[]{putUrl, cdnUrl});
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
