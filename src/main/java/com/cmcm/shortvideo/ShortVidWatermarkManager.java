/*
 * addWatermark checks that the video is a file, reads its size and rotation, and replaces any
 * running generator with a new one of that size. It then listens for the generator's end or errors
 * and starts encoding with an optional "@nickname" sticker. Every result goes through fail or
 * post, which runs it on the handler or inline. The info object's state is changed only inside
 * those posted runnables.
 */
package com.cmcm.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.ralviria.recordlib.service.core.ShortVideoGenerateClient;
import com.ralviria.recordlib.service.core.ShortVideoRecorder;
import com.ralviria.recordlib.service.model.base.WrapBitmap;
import com.ralviria.recordlib.service.util.MediaInfoParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the copy of a short video that is shared to other apps: the video is written again by the
 * short-video generator with the user's name as a watermark sticker; the callback is told, on
 * the given handler, when the copy is made (its EditVideoInfo, with the output path) or not.
 */
public class ShortVidWatermarkManager {

    /**
     * Only 0 and 100 are reported as progress, at the start and at the end of the file;
     * onWatermarkDone gets the generator's EditVideoInfo.
     */
    public interface ShortVidWaterMarkCallback {
        void onWatermarkProgress(int percent);

        void onWatermarkDone(Object result);

        void onWatermarkFailed();
    }

    /** A video to mark: its file (or its address), the name written on it, and its state. */
    public static class VideoWatermarkInfo {
        public String videoPath;
        public String url;
        public String nickname;
        /** 0 waiting, 1 being made, 2 failed, 3 done (or given up). */
        public int state;
    }

    private final Context context;
    private final Handler handler;
    private final ShortVidWaterMarkCallback callback;
    /**
     * Holds the latest generator, so one manager runs one watermark job at a time.
     */
    private ShortVideoGenerateClient client;

    public ShortVidWatermarkManager(Context context, Handler handler, ShortVidWaterMarkCallback callback) {
        // Keeps the application context, so the manager does not hold on to an Activity passed in.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.callback = callback;
    }

    public void addWatermark(final VideoWatermarkInfo info) {
        // A null info, empty path or missing file fails at once; fail accepts a null info and only
        // tells the callback.
        if (info == null || TextUtils.isEmpty(info.videoPath) || !new File(info.videoPath).isFile()) {
            fail(info);
            return;
        }
        int width;
        int height;
        int rotation;
        // Any exception while reading the media, including a missing video track, fails the job
        // before a generator is made.
        try {
            MediaInfoParser parser = new MediaInfoParser();
            parser.initDataSource(info.videoPath);
            if (!parser.hasVideo()) {
                fail(info);
                return;
            }
            // getVideoSize returns width and height as a two-item array in that order.
            int[] size = parser.getVideoSize(parser.getVideoFormat());
            width = size[0];
            height = size[1];
            rotation = parser.getVideoRotation();
        } catch (Exception e) {
            fail(info);
            return;
        }
        // A new job stops the previous generator before replacing it.
        if (client != null) {
            client.stopVideoClient(true);
        }
        // The handler given to this manager is also passed to the generator.
        final ShortVideoGenerateClient generator = new ShortVideoGenerateClient(context, width, height, rotation,
                RemoteConfig.getShortRecVfr(), 0, 1, handler);
        client = generator;
        // Set before encoding starts, so a waiting job reads 1 until done or failed.
        info.state = 1;
        generator.getShortVideoRecorder().setOnVideoListener(new ShortVideoRecorder.OnVideoListener() {
            @Override
            public void onFileGenStarted() {
                // The start is reported as 0 percent; no middle values are sent.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWatermarkProgress(0);
                    }
                });
            }

            @Override
            public void onFileGenFinished() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The job is marked done and reports 100 before the result, so a listener
                        // sees the progress end first.
                        info.state = 3;
                        callback.onWatermarkProgress(100);
                        callback.onWatermarkDone(generator.getMediaRecHelper().getEditVideoInfo());
                    }
                });
            }

            @Override
            public void onFileGenError(ShortVideoRecorder.RecorderError error, String msg) {
                // File errors and encoder errors both end in fail, which sets state 2.
                fail(info);
            }

            @Override
            public void onEncoderStarted(int encoderFlag) {
            }

            @Override
            public void onEncoderFinished() {
            }

            @Override
            public void onEncoderError(ShortVideoRecorder.RecorderError error, String msg) {
                fail(info);
            }

            @Override
            public void onEncoderSuspended(int encoderFlag) {
            }
        });
        // With no nickname the list stays empty and the video is still written again, with no
        // mark.
        List<WrapBitmap> stickers = new ArrayList<>();
        if (!TextUtils.isEmpty(info.nickname)) {
            // The text is the nickname with an "@" before it, drawn at 14dp converted to pixels
            // for this screen.
            Bitmap mark = Commons.createMarkerBitmap("@" + info.nickname, DimenUtils.dpToPx(14.0f));
            stickers.add(new WrapBitmap(mark, 0));
        }
        // An empty string is passed as the second path, so no separate audio file is given.
        generator.setInPath(info.videoPath, "");
        generator.setUpEncoder(0, 0, stickers, null);
    }

    /**
     * State 2 is set inside the posted runnable, so it changes on the handler's thread and only if
     * post runs it.
     */
    private void fail(final VideoWatermarkInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    info.state = 2;
                }
                callback.onWatermarkFailed();
            }
        });
    }

    /**
     * With no callback the runnable is dropped, so the states 2 and 3 are then never set either.
     * With no handler, it runs on the caller's thread.
     */
    private void post(Runnable runnable) {
        if (callback == null) {
            return;
        }
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
