package com.cmcm.kewlplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cm.common.util.BackgroundThread;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The player's cache of played videos: one file a video, named by the MD5 of its URL, in the
 * app's cache folder. A video that is there plays (and is shared) from its file; any other from
 * its URL. The checker, started once the app is up, keeps the folder within its size, the least
 * recently used files going first, and tells its listener what it freed.
 */
public class VideoCacheMgr {
    private static final String TAG = "VideoCacheMgr";
    /** The most the cache folder keeps, in bytes. */
    static final long MAX_CACHE_SIZE = 200L * 1024 * 1024;

    private static VideoCacheMgr instance;

    private final File cacheDir;
    public final CacheChecker checker;

    private VideoCacheMgr(Context context) {
        this.cacheDir = new File(context.getApplicationContext().getCacheDir(), "video_cache");
        this.checker = new CacheChecker(this.cacheDir);
    }

    public static synchronized VideoCacheMgr getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCacheMgr(context);
        }
        return instance;
    }

    /** The cached file of the video at this URL, whether or not it is there yet. */
    private File getCacheFile(String url) {
        return new File(this.cacheDir, md5(url));
    }

    /** The URL to play the video from: its cached file's when it has one, else its own. */
    public final String getCacheUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        File file = this.getCacheFile(url);
        return file.isFile() && file.length() > 0 ? Uri.fromFile(file).toString() : url;
    }

    /** Starts a pass of the checker over the cache; checkUrl names the server's check for the log. */
    public final void startCheck(String checkUrl) {
        LogHelper.d(TAG, "startCheck " + checkUrl);
        this.checker.start();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** Trims the cache folder to MAX_CACHE_SIZE off the main thread; stop ends a pass early. */
    public static class CacheChecker implements Runnable {
        public CheckListener listener;
        private final File dir;
        private volatile boolean stopped;

        CacheChecker(File dir) {
            this.dir = dir;
        }

        public final void start() {
            this.stopped = false;
            BackgroundThread.post(this);
        }

        public final void stop() {
            this.stopped = true;
        }

        @Override
        public void run() {
            File[] files = this.dir.listFiles();
            long freed = 0;
            if (files != null) {
                long total = 0;
                for (File file : files) {
                    total += file.length();
                }
                // The least recently used files go first.
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                for (int i = 0; i < files.length && total > MAX_CACHE_SIZE && !this.stopped; i++) {
                    long length = files[i].length();
                    if (files[i].delete()) {
                        total -= length;
                        freed += length;
                    }
                }
            }
            CheckListener l = this.listener;
            if (l != null && !this.stopped) {
                l.onCheckFinished(freed);
            }
        }
    }

    public interface CheckListener {
        void onCheckFinished(long freedBytes);
    }
}
