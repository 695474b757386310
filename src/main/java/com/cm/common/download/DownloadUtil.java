/*
 * Fetches a url's file on a two-thread pool, at most once at a time per url, and reports each
 * state change on the main thread. download, start or startDownload lead to enqueue, which records
 * a DownloadRequest in tasks under its url. enqueue then marks it done at once when its file
 * exists and overwrite is off, or else queues runDownload. runDownload retries fetch, unzips when
 * asked, sets the final status and posts it to the registered observers, the request's own
 * observer and the listener. tasks is guarded by locking on it, while cancelling only sets
 * downloadStatus, which the worker checks between tries and between buffers.
 */
package com.cm.common.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.MD5Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The app's downloads of resources (stickers, filters, sounds, splash art, shared videos): each
 * url is fetched once at a time into a folder of its type (or the file path it is given), unzipped
 * when asked, retried up to its retry count, and its state told to its own listener or observer and
 * to the registered observers (on the main thread). A higher priority runs first.
 * <p>
 * downloadStatus: 1 waiting, 2 downloading, 3 cancelled, 4 done, 5 failed; unzipStatus 1 done, 2
 * failed.
 */
public class DownloadUtil {
    /**
     * The order matters: a status of at most STATUS_RUNNING means waiting or running, the test
     * used by enqueue, cancel and cancelAll.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_CANCELLED = 3;
    public static final int STATUS_DONE = 4;
    public static final int STATUS_FAILED = 5;

    private static final DownloadUtil sInstance = new DownloadUtil();
    /** The urls that the server lists, by type. */
    private static final Map<String, List<String>> sTypeUrls = new HashMap<>();

    /** The downloads by url, waiting, running or ended. */
    public final Map<String, DownloadRequest> tasks = new HashMap<>();
    /**
     * Maps "type|url" to a file that counts as the url's download when present; guarded by its own
     * lock.
     */
    private final Map<String, String> filePaths = new HashMap<>();
    /**
     * A copy-on-write list, so register and unregister calls from any thread do not disturb the
     * copy that notifyState takes.
     */
    private final List<DownloadObserver> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Two workers at a time; every further download waits in the priority queue.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    public static DownloadUtil getInstance() {
        return sInstance;
    }

    public static void start(DownloadInfo info, DownloadObserver observer) {
        sInstance.download(info, observer);
    }

    public static void startDownload(DownloadInfo info, DownloadObserver observer) {
        sInstance.download(info, observer);
    }

    public static void registerUrls(String type, List<String> urls) {
        synchronized (sTypeUrls) {
            // A copy is stored, so later changes to the caller's list do not show; null stores an
            // empty list.
            sTypeUrls.put(type, urls == null ? new ArrayList<String>() : new ArrayList<>(urls));
        }
    }

    public static List<String> getRegisteredUrls(String type) {
        synchronized (sTypeUrls) {
            List<String> urls = sTypeUrls.get(type);
            return urls == null ? new ArrayList<String>() : new ArrayList<>(urls);
        }
    }

    /** The app's cache folder, with a separator at the end. */
    public static String getCachePath() {
        // Needs ApplicationDelegate's context to be set, or this throws.
        return ApplicationDelegate.getContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    /** The folder of a type's downloads (made when missing), in the app's files or its cache. */
    public static String getDownloadDir(String type, boolean persistent) {
        File root = persistent ? ApplicationDelegate.getContext().getFilesDir()
                : ApplicationDelegate.getContext().getCacheDir();
        // An empty type uses the folder "common"; for example, type "sticker" with persistent true
        // gives <files>/download/sticker.
        File dir = new File(new File(root, "download"), TextUtils.isEmpty(type) ? "common" : type);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getDownloadPath(String type, boolean persistent) {
        return getDownloadDir(type, persistent) + File.separator;
    }

    /** The folder that a url of the type unzips into, with a separator at the end. */
    public String getDownloadPath(String url, String type) {
        return getFileDir(url, type) + File.separator;
    }

    public String getFileDir(String url, String type) {
        // Each url gets its own folder, named by the hex MD5 of the url, inside the type's folder.
        return getDownloadDir(type, true) + File.separator + MD5Util.md5Hex(url);
    }

    /** Where the file that a download fetches goes. */
    String getFilePath(DownloadInfo info) {
        if (!TextUtils.isEmpty(info.path)) {
            return info.path;
        }
        // With no path given, type "filter" and unzip on, the file is
        // <files>/download/filter/<md5>.zip, a sibling of the <md5> folder it unzips into.
        return getFileDir(info.downloadUrl, info.type) + (info.unzip ? ".zip" : ".dat");
    }

    /** A file that stands for the url (a sound of a zip, say), counted as downloaded when present. */
    public void registerFilePath(String url, String type, String path) {
        synchronized (filePaths) {
            filePaths.put(type + "|" + url, path);
        }
    }

    public boolean isDownloaded(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path;
        synchronized (filePaths) {
            path = filePaths.get(type + "|" + url);
        }
        if (path != null && new File(path).exists()) {
            return true;
        }
        File dir = new File(getFileDir(url, type));
        String[] files = dir.list();
        return (dir.isDirectory() && files != null && files.length > 0) || new File(getFileDir(url, type) + ".dat").isFile();
    }

    /** Whether the url's resource is ready to use (downloaded and unzipped). */
    public boolean prepareResource(String url, String type) {
        DownloadRequest request = getRequest(url);
        // A known request that isDownloadReady rejects makes this false even when files are on
        // disk.
        if (request != null && !request.isDownloadReady()) {
            return false;
        }
        return isDownloaded(url, type);
    }

    /** Forgets a failed or cancelled try of the url, so that the next download starts afresh. */
    public void prepare(String url) {
        synchronized (tasks) {
            DownloadRequest request = tasks.get(url);
            // Waiting, running and finished requests are kept, so this never cuts off a live
            // download.
            if (request != null && (request.isFailed() || request.downloadStatus == STATUS_CANCELLED)) {
                tasks.remove(url);
            }
        }
    }

    public DownloadRequest getRequest(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }

    /** The url's download waits or runs. */
    public boolean isDownloading(String url) {
        DownloadRequest request = getRequest(url);
        return request != null && (request.downloadStatus == STATUS_WAITING || request.downloadStatus == STATUS_RUNNING);
    }

    public void registerObserver(DownloadObserver observer) {
        // The same observer added twice is notified once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    public void download(DownloadInfo info, DownloadListener listener) {
        enqueue(info, null, listener);
    }

    public void download(DownloadInfo info, DownloadObserver observer) {
        enqueue(info, observer, null);
    }

    public void cancel(String url) {
        DownloadRequest request;
        synchronized (tasks) {
            request = tasks.remove(url);
        }
        // Removing the request first lets a new download of the url start at once; the worker sees
        // STATUS_CANCELLED at its next check and stops. A finished request keeps its status.
        if (request != null && request.downloadStatus <= STATUS_RUNNING) {
            request.downloadStatus = STATUS_CANCELLED;
        }
    }

    /** Cancels every download that waits or runs (the app's home closing). */
    public void cancelAll() {
        List<DownloadRequest> all;
        synchronized (tasks) {
            all = new ArrayList<>(tasks.values());
            // Requests are collected and the map cleared under the lock, and their statuses are
            // changed after it is released.
            tasks.clear();
        }
        for (DownloadRequest request : all) {
            if (request.downloadStatus <= STATUS_RUNNING) {
                request.downloadStatus = STATUS_CANCELLED;
            }
        }
    }

    public void cancelDownload(String url) {
        cancel(url);
    }

    /** Cancels the url's download and deletes what it fetched. */
    public void removeDownload(String url) {
        // The request is read before cancel removes it from tasks, since its path is needed
        // afterwards.
        DownloadRequest request = getRequest(url);
        cancel(url);
        if (request != null) {
            deleteAll(new File(request.path));
            if (request.downloadInfo != null && request.unzip) {
                deleteAll(new File(unzipDir(request.downloadInfo)));
            }
        }
    }

    private void enqueue(final DownloadInfo info, final DownloadObserver observer, final DownloadListener listener) {
        // A missing info or url is dropped with no callback at all.
        if (info == null || TextUtils.isEmpty(info.downloadUrl)) {
            return;
        }
        final DownloadRequest request;
        synchronized (tasks) {
            DownloadRequest running = tasks.get(info.downloadUrl);
            // A second call for a url that waits or runs returns here, so its observer and
            // listener are never attached.
            if (running != null && running.downloadStatus <= STATUS_RUNNING) {
                return;
            }
            // Replaces any finished, failed or cancelled request for the url.
            request = new DownloadRequest(info.downloadUrl, getFilePath(info), info);
            request.fileId = info.id;
            request.observer = observer;
            request.downloadStatus = STATUS_WAITING;
            tasks.put(info.downloadUrl, request);
        }
        if (!info.overwrite && new File(request.path).exists()) {
            request.downloadStatus = STATUS_DONE;
            // unzipStatus is set to 1 when unzip was asked, with no unzip run on this path.
            request.unzipStatus = request.unzip ? 1 : 0;
            notifyState(request, listener);
            return;
        }
        executor.execute(new DownloadRunnable(info.priority) {
            @Override
            public void run() {
                runDownload(request, listener);
            }
        });
    }

    private void runDownload(DownloadRequest request, DownloadListener listener) {
        final String url = request.downloadUrl;
        // Cancelled while still queued: nothing is fetched, and only the listener hears it.
        if (request.downloadStatus == STATUS_CANCELLED) {
            notifyCancel(url, listener);
            return;
        }
        request.downloadStatus = STATUS_RUNNING;
        // Passes no listener, so the running state reaches observers without a success or failure
        // call.
        notifyState(request, null);
        if (listener != null) {
            mainHandler.post(() -> listener.onDownloadStart(url));
        }
        // A retryTotal of 0 still gives one try; with 3, a url that keeps failing is tried three
        // times.
        int tries = Math.max(1, request.downloadInfo.retryTotal);
        boolean fetched = false;
        // When the loop ends, retryCount equals the number of tries made: 1 after success on the
        // first try.
        for (request.retryCount = 0; request.retryCount < tries && !fetched; request.retryCount++) {
            try {
                fetched = fetch(request, listener);
            } catch (IOException e) {
                // A network error sets errorCode to -1 and leads to another try, if any are left.
                request.errorCode = -1;
            }
            if (request.downloadStatus == STATUS_CANCELLED) {
                synchronized (tasks) {
                    // The partial file is deleted only when no newer request for the url was
                    // queued, since that request would write to the same path.
                    if (!tasks.containsKey(url)) {
                        new File(request.path).delete();
                    }
                }
                notifyCancel(url, listener);
                return;
            }
        }
        if (fetched && request.unzip) {
            try {
                unzip(new File(request.path), new File(unzipDir(request.downloadInfo)));
                request.unzipStatus = 1;
                if (request.downloadInfo.delZip) {
                    new File(request.path).delete();
                }
            } catch (IOException e) {
                request.unzipStatus = 2;
                // A failed unzip removes the partly written folder, yet the download is still
                // marked done, with unzipStatus 2.
                deleteAll(new File(unzipDir(request.downloadInfo)));
            }
        }
        if (!fetched) {
            new File(request.path).delete();
        }
        request.downloadStatus = fetched ? STATUS_DONE : STATUS_FAILED;
        notifyState(request, listener);
    }

    /** Fetches the url into the request's path; false when the server answers with an error. */
    private boolean fetch(DownloadRequest request, DownloadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.downloadUrl).openConnection();
        // Waits 15 s to connect and 30 s for each read.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            int code = conn.getResponseCode();
            // A non-2xx answer is stored as errorCode and counts as a failed try.
            if (code < 200 || code >= 300) {
                request.errorCode = code;
                return false;
            }
            // getContentLength is -1 when the server sends no length, and the size is then filled
            // in once reading ends.
            request.totalSize = conn.getContentLength();
            request.downloadSize = 0;
            File file = new File(request.path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = new BufferedInputStream(conn.getInputStream());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    // Checked on each 8 KB buffer; the partial file is left for runDownload to
                    // delete.
                    if (request.downloadStatus == STATUS_CANCELLED) {
                        return false;
                    }
                    out.write(buf, 0, n);
                    request.downloadSize += n;
                    if (listener != null) {
                        final long read = request.downloadSize;
                        final long total = request.totalSize;
                        final String url = request.downloadUrl;
                        // The current totals are captured for each post, so every progress call
                        // reports the bytes written so far.
                        mainHandler.post(() -> listener.onDownloadProgress(url, read, total));
                    }
                }
            }
            if (request.totalSize <= 0) {
                request.totalSize = request.downloadSize;
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    private String unzipDir(DownloadInfo info) {
        // Unzips into the info's outputDir when given, else into the url's own folder.
        return !TextUtils.isEmpty(info.outputDir) ? info.outputDir : getFileDir(info.downloadUrl, info.type);
    }

    static void unzip(File zip, File dir) throws IOException {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new java.io.FileInputStream(zip)))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                // Entries whose name contains ".." are skipped and never written.
                if (entry.getName().contains("..")) {
                    continue;
                }
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain or missing file, which is then just deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private void notifyCancel(String url, DownloadListener listener) {
        if (listener != null) {
            mainHandler.post(() -> listener.onDownloadCancel(url));
        }
    }

    private void notifyState(final DownloadRequest request, final DownloadListener listener) {
        mainHandler.post(() -> {
            // A snapshot of the registered observers, plus the request's own observer once if it
            // is not already among them.
            List<DownloadObserver> targets = new ArrayList<>(observers);
            if (request.observer != null && !targets.contains(request.observer)) {
                targets.add(request.observer);
            }
            for (DownloadObserver o : targets) {
                // Every one of the four callbacks is called, so an observer may override whichever
                // one it uses.
                o.onDownloadStateChanged(request);
                o.onDownloadChanged(request);
                o.onDownloadResult(request);
                o.onStateChanged(request);
            }
            if (listener != null) {
                // Observers hear every state, but the listener hears only the end: success when
                // the status is done and isFailed is false, failure when isFailed is true.
                if (request.downloadStatus == STATUS_DONE && !request.isFailed()) {
                    listener.onDownloadSuccess(request.downloadUrl);
                } else if (request.isFailed()) {
                    listener.onDownloadFailed(request.downloadUrl);
                }
            }
        });
    }
}
