package com.torrovex.cmvideo.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralviria.recordlib.service.core.BeamClient;
import com.ralviria.recordlib.service.core.KsyRecordClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the room's screen into an MP4 file through the screen capture that the user grants.
 * startRecord(Activity) asks for the capture (its answer comes back to the room under
 * REQUEST_CODE and is handed on through onProjectionResult); then the record dialog starts, pauses,
 * resumes and stops the recording. A stopped recording that is long enough is handed to the room
 * with its cover picture; a short one is thrown away. The room hears it all through RecordCallback.
 */
public class ScreenRecorder {

    /** The request code of the screen capture permission. */
    public static final int REQUEST_CODE = 4660;
    /** A recording shorter than this is not kept when the recorder times it itself. */
    static final long MIN_VIDEO_MS = 3000L;
    private static final int FRAME_RATE = 24;
    private static final int BIT_RATE = 2 * 1024 * 1024;

    /**
     * What the recorder tells its room. The rooms implement it under several names, each handing
     * on to the next, so a room hears the event under whichever name it implements.
     */
    public interface RecordCallback {
        /** The capture is granted: a recording can start. */
        default void onRecordReady() {
        }

        default void onRecordPause() {
        }

        /** The recording's file (its path and its cover picture's); an invalid file is a failed one. */
        default void onRecordVideoReady(String path, String cover) {
            onRecordFinished(path, cover);
        }

        default void onRecordFinished(String videoPath, String cover) {
        }

        /** The recording is over: the record dialog is done. */
        default void onRecordStopped() {
            onRecordDismissed();
        }

        default void onRecordDismissed() {
            onRecordFailed();
        }

        default void onRecordFailed() {
        }
    }

    private final Context context;
    private RecordCallback callback;
    private final BeamClient beamClient;
    private KsyRecordClient recordClient;
    private View sourceView;
    private MediaProjection projection;
    private MediaRecorder recorder;
    private VirtualDisplay display;
    private File videoFile;
    private boolean paused;
    private long startedAt;
    private long recordedMs;

    public ScreenRecorder(Activity activity, RecordCallback callback, BeamClient beamClient) {
        this.context = activity.getApplicationContext();
        this.callback = callback;
        this.beamClient = beamClient;
    }

    /** The screen capture needs Android 5; pausing it needs Android 7. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether a recording's file is there and holds something. */
    public static boolean isValidFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Asks the user for the screen capture; the answer comes to the room's onActivityResult. */
    public void startRecord(Activity activity) {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    /** The view whose size the recording takes (the player). */
    public void setSourceView(View view) {
        sourceView = view;
    }

    public void setPlayerView(View view) {
        setSourceView(view);
    }

    /** The broadcast's client, whose preview gives the size when no view does. */
    public void setRecordClient(KsyRecordClient client) {
        recordClient = client;
    }

    /** The capture the user granted (or refused). */
    public void onProjectionResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        projection = manager.getMediaProjection(resultCode, data);
        if (projection != null && callback != null) {
            callback.onRecordReady();
        }
    }

    public void onCaptureResult(int resultCode, Intent data) {
        onProjectionResult(resultCode, data);
    }

    public void onPermissionResult(int resultCode, Intent data) {
        onProjectionResult(resultCode, data);
    }

    /** Starts the recording, or resumes a paused one. */
    public void startRecord() {
        if (projection == null) {
            return;
        }
        if (recorder != null) {
            if (paused && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recorder.resume();
                paused = false;
                startedAt = SystemClock.elapsedRealtime();
            }
            return;
        }
        int[] size = videoSize();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getCacheDir(), "screen_record");
        dir.mkdirs();
        videoFile = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoFile.getPath());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(size[0], size[1]);
            mediaRecorder.setVideoFrameRate(FRAME_RATE);
            mediaRecorder.setVideoEncodingBitRate(BIT_RATE);
            mediaRecorder.prepare();
            display = projection.createVirtualDisplay("ScreenRecorder", size[0], size[1], metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            releaseDisplay();
            finish(false);
            return;
        }
        recorder = mediaRecorder;
        paused = false;
        recordedMs = 0;
        startedAt = SystemClock.elapsedRealtime();
    }

    /** The dialog turns the recording on (start or resume) or off (stop, kept when long enough). */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            startRecord();
        } else if (recorder != null) {
            stopRecord(elapsed() >= MIN_VIDEO_MS);
        }
    }

    public void resume(boolean needCloseChatPopupWindow) {
        startRecord();
    }

    public void pause() {
        if (recorder == null || paused) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            recorder.pause();
            recordedMs = elapsed();
            paused = true;
        }
        if (callback != null) {
            callback.onRecordPause();
        }
    }

    /** Stops the recording; a long enough one is handed to the room, a short one thrown away. */
    public void stopRecord(boolean longVideo) {
        if (recorder == null) {
            return;
        }
        boolean written = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // No picture reached the encoder: the file holds no video.
            written = false;
        }
        recorder.release();
        recorder = null;
        releaseDisplay();
        finish(longVideo && written);
    }

    /** The room goes: the recording is dropped and the capture ends; the room hears no more. */
    public void release() {
        callback = null;
        if (recorder != null) {
            stopRecord(false);
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    private void finish(boolean keep) {
        String path = videoFile == null ? null : videoFile.getPath();
        String cover = "";
        if (keep && isValidFile(path)) {
            cover = writeCover(videoFile);
        } else if (videoFile != null) {
            videoFile.delete();
        }
        videoFile = null;
        paused = false;
        if (callback != null) {
            if (keep) {
                callback.onRecordVideoReady(path, cover);
            }
            callback.onRecordStopped();
        }
    }

    private long elapsed() {
        return paused ? recordedMs : recordedMs + SystemClock.elapsedRealtime() - startedAt;
    }

    private void releaseDisplay() {
        if (display != null) {
            display.release();
            display = null;
        }
    }

    /** The first picture of the video as a JPEG beside it, or "" when none can be read. */
    private static String writeCover(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        File cover = new File(video.getParentFile(), video.getName().replace(".mp4", ".jpg"));
        try {
            retriever.setDataSource(video.getPath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return "";
            }
            FileOutputStream out = new FileOutputStream(cover);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return cover.getPath();
        } catch (IOException | RuntimeException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                e.getMessage();
            }
        }
    }

    /** The source view's size, else the live client's preview, else the screen; even numbers. */
    private int[] videoSize() {
        int width = 0;
        int height = 0;
        if (sourceView != null && sourceView.getWidth() > 0 && sourceView.getHeight() > 0) {
            width = sourceView.getWidth();
            height = sourceView.getHeight();
        } else if (recordClient != null && recordClient.getPreviewWidth() > 0) {
            width = recordClient.getPreviewWidth();
            height = recordClient.getPreviewHeight();
        } else if (beamClient != null && beamClient.getPreviewWidth() > 0) {
            width = beamClient.getPreviewWidth();
            height = beamClient.getPreviewHeight();
        }
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        return new int[]{width & ~1, height & ~1};
    }
}
