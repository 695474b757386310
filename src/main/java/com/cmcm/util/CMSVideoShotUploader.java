/*
 * Takes screenshots of the current video and uploads them as feedback reports. reportVideoShot
 * validates its inputs, records a dedupe key and posts three uploader instances to the main
 * thread. Each run() asks VideoUtil for a screenshot with itself as the callback. onResult moves
 * to a background thread, writes the bitmap as a JPEG in the cache directory, recycles the bitmap,
 * sends the file in a multipart feedback request and deletes it.
 */
package com.cmcm.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.BackgroundThread;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.AccountManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class CMSVideoShotUploader implements VideoUtil.CommandDelegate.Callback, Runnable {
    private String videoId;
    private String fromUid;
    private String uid;
    private String content;

    /**
     * videoId and fromUid are captured when reportVideoShot creates the instance, not when the
     * screenshot arrives.
     */
    private CMSVideoShotUploader(String uid, String content) {
        videoId = VideoUtil.getInstance().getVideoId();
        this.uid = uid;
        fromUid = AccountManager.getInstance().getAccountId();
        this.content = content;
    }

    @Override
    public final void onResult(boolean success, final Object o) {
        Bitmap bitmap;
        // Failed commands and non-bitmap results are dropped silently.
        if ((!success) || (null == o) || (!(o instanceof Bitmap))) {
            return;
        }
        bitmap = (Bitmap) o;
        BackgroundThread.post(new Runnable() {
            @Override
            public final void run() {
                File file = saveScreenshot(bitmap);
                if (!bitmap.isRecycled()) {
                    // The bitmap is recycled whether or not saving worked.
                    bitmap.recycle();
                }
                if (null == file) {
                    return;
                }

                new StringBuilder("upload: ").append(file.getAbsolutePath());
                FeedbackUploadMessage message = new FeedbackUploadMessage(file, videoId, fromUid, uid, content);
                HttpManager.send(message);
                // The message read the file into memory in its constructor, so the file can be
                // deleted here.
                file.delete();
            }
        });
    }

    private File saveScreenshot(Bitmap bitmap) {
        String videoShotFmt = "CMSVideoShot_%s_%d.jpg";
        // The timestamp keeps the three shots of one report from sharing a name unless two land in
        // the same millisecond.
        String fileName  = String.format(Locale.US, videoShotFmt, videoId, System.currentTimeMillis());
        File outputFile = new File(ApplicationDelegate.getContext().getCacheDir(), fileName);
        boolean success = false;
        try {
            FileOutputStream out = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();
            success = true;
        } catch (Exception e) {

        }

        // Any exception while writing gives null, which skips the upload.
        return success ? outputFile : null;
    }

    @Override
    public void run() {
        VideoUtil.getInstance().executeCommand(VideoUtil.Command.CMD_SCREENSHOT, this);
    }

    public static void reportVideoShot(String uid, String content) {
        String myUid = AccountManager.getInstance().getAccountId();
        String videoId = VideoUtil.getInstance().getVideoId();
        if ((TextUtils.isEmpty(myUid))
                || (TextUtils.isEmpty(videoId))
                || (TextUtils.isEmpty(uid))
                || (TextUtils.isEmpty(content))) {
            return;
        }

        String reportedKey = buildReportKey(uid, myUid, videoId);
        // A report for the same reported user, reporter and room is scheduled only while
        // SimpleMemory doesn't hold its key, and the key is added before scheduling.
        if (SimpleMemory.getInstance().contains(reportedKey)) {
            return;
        }

        SimpleMemory.getInstance().add(reportedKey);

        long timeMs = 200;
        long intervalMs = 1000;
        long count = 3;
        int i = 0;
        while (i < count) {
            // Delays are 200, 1200 and 2200 ms, so three separate screenshots are taken and
            // uploaded.
            MainThreadHandler.postDelayed(new CMSVideoShotUploader(uid, content), timeMs + intervalMs * i);
            ++i;
        }
    }

    private static String buildReportKey(String uid, String myUid, String videoId) {
        String key = String.format(Locale.US, "%s_reported_by_%s_in_room_%s", uid, myUid, videoId);
        return key;
    }

    final static class FeedbackUploadMessage extends BaseFilePostMessage {
        public FeedbackUploadMessage(File file, String videoId, String fromUid, String uid, String content) {
            super();

            String fileName = file.getName();
            byte[] data = readFileBytes(file);
            // If the file can't be read, no file part is attached, but the text fields are still
            // sent.
            if (data != null) {
                FilePart part = new FilePart();
                part.fieldName = "uploaded_file";
                part.fileName = fileName;
                part.contentType = "application/octet-stream";
                part.bytes = data;
                fileParts.put(part.fieldName, part);
            }
            addParam("from_uid", fromUid);
            addParam("uid", uid);
            addParam("vid", videoId);
            addParam("type", "1");
            addParam("content", content);
            // build() comes last, after the file part and all params are set.
            setCallback(null);
            build();
        }

        @Override
        public final String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/feedback/send_v2";
        }

        @Override
        public final int onRawResultContent(String s) {
            // The raw response text is kept as the result object.
            setResultObject(s);
            return 1;
        }
    }
}
