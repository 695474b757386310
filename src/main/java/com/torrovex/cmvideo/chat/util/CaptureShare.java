package com.torrovex.cmvideo.chat.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the device's images while a room shows, and tells its listener when the user takes a
 * screenshot, so that the room can offer to share it.
 */
public class CaptureShare {

    /**
     * Told the path of a new screenshot. The names that the room's screens use for this event are
     * chained: a listener gets it under the first one that it overrides.
     */
    public interface ScreenShotListener {
        default void onShot(String path, String src) {
            onScreenShot(path);
        }

        default void onScreenShot(String filePath) {
        }
    }

    /** Told that a screenshot was taken and is ready to share. */
    public interface OnCaptureListener {
        void onCaptureFinished();
    }

    private static final long MAX_AGE_SECONDS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ContentResolver resolver;
    private ScreenShotListener screenShotListener;
    private OnCaptureListener captureListener;
    private ContentObserver observer;
    private String lastPath;

    public CaptureShare(Activity activity) {
        this.resolver = activity == null ? null : activity.getContentResolver();
    }

    public void setListener(ScreenShotListener listener) {
        this.screenShotListener = listener;
    }

    public void setListener(OnCaptureListener listener) {
        this.captureListener = listener;
    }

    public void setCallback(ScreenShotListener listener) {
        setListener(listener);
    }

    /** Starts watching, telling the listener of each new screenshot. */
    public void register(ScreenShotListener listener) {
        setListener(listener);
        if (resolver == null || observer != null) {
            return;
        }
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatest();
            }
        };
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        if (resolver != null && observer != null) {
            resolver.unregisterContentObserver(observer);
        }
        observer = null;
    }

    public void stop() {
        unregister();
    }

    public void release() {
        unregister();
        screenShotListener = null;
        captureListener = null;
        resolver = null;
    }

    private void checkLatest() {
        if (resolver == null) {
            return;
        }
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path == null || path.equals(lastPath) || now - added > MAX_AGE_SECONDS
                    || !path.toLowerCase(Locale.ROOT).contains("screenshot")) {
                return;
            }
            lastPath = path;
            if (screenShotListener != null) {
                screenShotListener.onShot(path, "screenshot");
            }
            if (captureListener != null) {
                captureListener.onCaptureFinished();
            }
        } catch (RuntimeException e) {
            // no permission to read the images: nothing to offer
        }
    }
}
