/*
 * Finds local videos through the media store on a background pool and cuts a chosen time range of
 * a video into a new clip, using a recorder client configured from remote settings. Outcomes are
 * reported through a ShortCutactionCall. loadLocalVideos reads one page of 18 videos, while
 * ShortCutVideoTask looks for the newest video lasting 6 s to 10 min. Both give each video a
 * thumbnail file path or, failing that, a decoded frame, and both post their result to the
 * handler. generateShortVideo keeps its client in generateClient until the file is finished or
 * stop is called. The cancelled flag is checked on the worker and again on the handler, so setting
 * it suppresses pending load callbacks.
 */
package com.cmcm.shortvideo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.provider.MediaStore;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.util.StringUtil;
import com.cmcm.cmlive.activity.fragment.ViewNewSelectBean;
import com.cmcm.live.utils.cloudconfig.RemoteConfig;
import com.ralviria.recordlib.service.core.KsyRecordClientConfig;
import com.ralviria.recordlib.service.core.ShortVideoGenerateClient;
import com.ralviria.recordlib.service.core.ShortVideoRecorder;
import com.ralviria.recordlib.service.model.processor.GenerateScreenShots;
import com.ralviria.recordlib.service.util.MediaRecHelper;

import java.io.File;
import java.util.ArrayList;

public class ShortCutVideoManager {
    /**
     * 是否被停止
     */
    public boolean cancelled = false;

    String outputPath = null;
    String inputPath = null;
    /**
     * Results from the loaders and from the encoder listener are posted here; when it is null,
     * those results are never delivered.
     */
    Handler handler;
    /**
     * Written by the loadLocalVideos worker and read on the handler: true when the page held any
     * row at all, even if no row qualified.
     */
    private boolean hasVideos = false;

    public GenerateScreenShots screenShots;
    /**
     * Set by generateShortVideo; cleared once the finished file is reported, or by stop.
     */
    private ShortVideoGenerateClient generateClient;

    /**
     * onVideosLoaded receives a different object per caller: a list of beans from loadLocalVideos,
     * a single bean from ShortCutVideoTask, and the edit video info from generateShortVideo.
     * onResult reports a failure or a page with nothing usable.
     */
    public interface ShortCutactionCall {
        void onResult(boolean success);
        void onVideosLoaded(Object videos);
    }

    public ShortCutVideoManager(Handler han) {
        this.handler = han;
    }




    /**
     * 分页加载本地相册视频，每页18个
     */
    public final void loadLocalVideos(final Activity activity, final int page, final ShortCutactionCall callback) {

        // Filled only on the worker and handed to the handler after the query loop has ended.
        final ArrayList<ViewNewSelectBean> videoList = new ArrayList<ViewNewSelectBean>();
        BackgroundThreadPool
                .execute(new Runnable() {
                    @Override
                    public void run() {

                        ContentResolver contentResolver = activity.getContentResolver();
                        Cursor cursor = null;
                        try {
                            String[] thumb_projection = {
                                    MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.WIDTH,
                                    MediaStore.Video.Media.HEIGHT,
                                    MediaStore.Video.Media.DURATION
                            };
                            // Reset on each call so the outcome of an earlier page does not leak
                            // into this one.
                            hasVideos = false;
                            int pageSize = 18;
                            // Pages are 1-based and newest first: page 3 gives offset (3 - 1) * 18
                            // = 36, that is rows 37 to 54 by descending _ID. The limit and offset
                            // travel inside the sort-order string.
                            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    thumb_projection, null, null,
                                    MediaStore.Video.Media._ID + " COLLATE LOCALIZED DESC" + " limit " + pageSize +
                                            " offset " + (page - 1) * pageSize);
                            if (cursor.moveToFirst()) {
                                do {
                                    hasVideos = true;
                                    ViewNewSelectBean bean = new ViewNewSelectBean();
                                    bean.path = cursor.getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                    bean.duration = cursor.getLong(cursor
                                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                    bean.width = cursor.getInt(cursor
                                            .getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
                                    bean.height = cursor.getInt(cursor
                                            .getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));

                                    int ID = cursor
                                            .getInt(cursor
                                                    .getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                    // One extra query per row, matching thumbnails by that row's
                                    // video id.
                                    Cursor thumb = contentResolver.query(
                                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                            new String[]{
                                                    MediaStore.Video.Thumbnails._ID,
                                                    MediaStore.Video.Thumbnails.DATA
                                            },
                                            MediaStore.Video.Thumbnails.VIDEO_ID + "=" + ID, null,
                                            null);
                                    if (thumb.moveToFirst() && !thumb.isClosed()) {
                                        bean.thumbPath = thumb.getString(thumb
                                                .getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                                    }
                                    if (thumb != null && !thumb.isClosed()) {
                                        thumb.close();
                                    }
                                    // 6000 to 600000 ms, that is 6 s to 10 min inclusive; rows
                                    // outside this range are dropped, but they have already set
                                    // hasVideos.
                                    if (bean.duration >= 6000 && bean.duration <= 600000) {
                                        // 没有可用的缩略图时取视频帧
                                        if (!isValidFile(bean.thumbPath)) {
                                            // A row with neither a thumbnail file nor a readable
                                            // frame is dropped; on success thumbPath is cleared,
                                            // so the bean's frame is what the consumer shows.
                                            if (loadVideoFrame(bean.path, bean)) {
                                                bean.thumbPath = null;
                                                videoList.add(bean);
                                            }
                                        } else {
                                            videoList.add(bean);
                                        }
                                    }

                                    // Cancelling mid-page returns before anything is posted; the
                                    // finally block still closes the cursor.
                                    if (cancelled) {
                                        return;
                                    }
                                } while (cursor.moveToNext());
                            }
                        } finally {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }

                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cancelled) {
                                        return;
                                    }

                                    // Example outcomes: a page with 5 qualifying videos goes to
                                    // onVideosLoaded; a page whose rows were all too short gives
                                    // onResult(true); a page past the end gives onResult(false).
                                    if (videoList != null && videoList.size() > 0) {
                                        callback.onVideosLoaded(videoList);
                                    } else
                                    {
                                        callback.onResult(hasVideos);
                                    }
                                }
                            });
                        }

                    }
                }, "ShortCutVideoManager_getSDCardVideoList", 0);
    }

    /**
     * Finds the phone's newest video of a usable length (6 s to 10 min) for the recorder's "choose
     * from files" button: the bean gets its path and its thumbnail, or a frame when no thumbnail
     * file is there, and goes to onVideosLoaded on the manager's handler; with none,
     * onResult(false). Nothing is told once the manager is cancelled.
     */
    public static class ShortCutVideoTask implements Runnable {
        final ShortCutVideoManager manager;
        final Activity activity;
        final ShortCutactionCall call;
        /**
         * Filled in place as rows are tried, then handed itself to onVideosLoaded; the caller
         * supplies it.
         */
        final ViewNewSelectBean bean;

        public ShortCutVideoTask(ShortCutVideoManager manager, Activity activity, ShortCutactionCall call,
                                 ViewNewSelectBean bean) {
            this.manager = manager;
            this.activity = activity;
            this.call = call;
            this.bean = bean;
        }

        @Override
        public void run() {
            boolean found = false;
            Cursor cursor = null;
            try {
                ContentResolver resolver = activity.getContentResolver();
                // The duration range is applied by the query with bound arguments, and rows come
                // newest first by _ID.
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION},
                        MediaStore.Video.Media.DURATION + " >= ? AND " + MediaStore.Video.Media.DURATION + " <= ?",
                        new String[]{"6000", "600000"}, MediaStore.Video.Media._ID + " DESC");
                // Stops at the first row that yields a thumbnail file or a frame, at the end of
                // the cursor, or once the manager is cancelled.
                while (cursor != null && cursor.moveToNext() && !found && !manager.cancelled) {
                    bean.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    bean.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    Cursor thumb = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Thumbnails.DATA},
                            MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", new String[]{String.valueOf(id)}, null);
                    if (thumb != null) {
                        if (thumb.moveToFirst()) {
                            bean.thumbPath = thumb.getString(thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        }
                        thumb.close();
                    }
                    // A thumbnail file is preferred; an mp4 frame is decoded only when no such
                    // file exists.
                    if (isValidFile(bean.thumbPath)) {
                        found = true;
                    } else if (bean.path != null && loadVideoFrame(bean.path, bean)) {
                        bean.thumbPath = null;
                        found = true;
                    }
                }
            } catch (RuntimeException e) {
                // A runtime failure while querying ends the search; it is reported as not found
                // unless a row had already been accepted.
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            final boolean loaded = found;
            if (manager.handler != null) {
                manager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here because the manager may be cancelled after the result
                        // was posted.
                        if (manager.cancelled) {
                            return;
                        }
                        if (loaded) {
                            call.onVideosLoaded(bean);
                        } else {
                            call.onResult(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 文件路径是否有效
     *
     * @param filePath String
     * @return boolean
     */
    private static boolean isValidFile(String filePath) {
        // Example: an empty path or a path naming a directory returns false; an existing regular
        // file returns true.
        if (StringUtil.isEmpty(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            return file.exists() && !file.isDirectory();
        } catch (RuntimeException re) {
            re.printStackTrace();
        }
        return false;
    }

    /**
     * Decodes a frame chosen by the retriever into bean.frame and returns true only when one was
     * produced. Only existing files whose path ends in lowercase .mp4 are tried, so a file named
     * clip.MP4 returns false without being opened.
     */
    static boolean loadVideoFrame(String path, ViewNewSelectBean bean) {
        if (new File(path).exists() && path.endsWith(".mp4")) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();

            try {
                mediaMetadataRetriever.setDataSource(path);
                Bitmap bitmap = mediaMetadataRetriever
                        .getFrameAtTime();
                if (bitmap != null) {
                    bean.frame = bitmap;
                    mediaMetadataRetriever.release();
                    return true;
                }
                return false;
            } catch (final RuntimeException | java.io.IOException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Clearing generateClient means that a finish already posted to the handler finds it null and
     * skips onVideosLoaded; error callbacks that were already posted still run.
     */
    public final void stop() {
        if (generateClient != null) {
            generateClient.stopVideoClient(false);
            generateClient = null;

        }

        if (this.screenShots != null) {
            this.screenShots.release();
        }
    }

    /**
     * Builds the encoder config and a generate client for the startTime to endTime range, with
     * outputPath passed as the client's input path; the outcome arrives on the handler through the
     * listener set below.
     */
    public final void generateShortVideo(final Context activity, String outputPath, int videoWidth,
                                  int videoHeight, int rotation, boolean needResize, long startTime, long endTime,
                                  final ShortCutactionCall callback) {
        int w = videoWidth;
        int h = videoHeight;
        // 宽度超过720时等比缩小，高度对齐到16的倍数
        if (needResize && w > 720) {
            // Example: 1080 x 1920 scales to 720 x 1280, already a multiple of 16; 1280 x 720
            // gives a height of 405, rounded down to 400, so 720 x 400.
            h = (int) (720.0f / w * h);
            if (h % 16 != 0) {
                h = (h / 16) * 16;
            }
            w = 720;
        }
        KsyRecordClientConfig.Builder builder = new KsyRecordClientConfig.Builder();
        builder.setMode(2);
        builder.setVideoProfile(MediaRecHelper.getQuality(RemoteConfig.getShortRecLevel()));
        // Without resizing, the config uses the size of the remote quality level, while the client
        // below still receives the unscaled width and height.
        builder.setVideoWidth(needResize ? w : MediaRecHelper.getVidWidthConfig(RemoteConfig.getShortRecLevel()));
        builder.setVideoHeigh(needResize ? h : MediaRecHelper.getVidHeightConfig(RemoteConfig.getShortRecLevel()));
        builder.setVideoBitRate(RemoteConfig.getShortRecVbr());
        builder.setVideoFrameRate(RemoteConfig.getShortRecVfr());
        builder.setVideoKeyframeInterval(RemoteConfig.getShortRecVki());
        builder.setAudioBitRate(RemoteConfig.getShortRecAbr());
        builder.setMediaCodecEnabled(true);
        builder.setRotateByCodec(false);
        KsyRecordClientConfig config = null;
        try {
            config = builder.build();

        } catch (Exception e) {
            // A failed or null build is reported synchronously on the calling thread, not through
            // the handler.
            callback.onResult(false);
            e.printStackTrace();
            return;
        }
        if (config == null) {
            callback.onResult(false);
            return;
        }
        int repeat = 1;
        int frameRate = 36;
        generateClient = new ShortVideoGenerateClient(activity, w, h,
                rotation, frameRate, 0, repeat, handler);
        generateClient.getShortVideoRecorder().setOnVideoListener(new ShortVideoRecorder.OnVideoListener() {

            @Override
            public void onFileGenStarted() {

            }

            @Override
            public void onFileGenFinished() {
                long now = System.currentTimeMillis();
                new StringBuilder("onFileGenFinished generate waste time  ===  ").append(now - ShortVideoGenerateClient.startTime);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // generateClient is null here when stop ran first, and then no result
                            // is delivered.
                            if (callback != null && generateClient != null) {
                                callback.onVideosLoaded(generateClient.getMediaRecHelper().getEditVideoInfo());
                            }
                            generateClient = null;
                        }
                    });
                }

            }

            @Override
            public void onFileGenError(ShortVideoRecorder.RecorderError error, String msg) {
                // Encoder and file errors both become onResult(false) on the handler;
                // generateClient stays set until stop is called.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    });

                }
            }

            @Override
            public void onEncoderStarted(int encoderFlag) {

            }

            @Override
            public void onEncoderFinished() {

            }

            @Override
            public void onEncoderError(ShortVideoRecorder.RecorderError error, String msg) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    });

                }
            }

            @Override
            public void onEncoderSuspended(int encoderFlag) {

            }
        });
        // The config and the path are set before setUpEncoder receives the time range; results
        // come only through the listener registered above.
        generateClient.setConfig(config);
        generateClient.setInPath(outputPath, "");
        generateClient.setUpEncoder(startTime, endTime, null, null);

    }
}
