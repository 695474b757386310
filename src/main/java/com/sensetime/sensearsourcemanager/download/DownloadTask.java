/*
 * Downloads one material file on an AsyncTask worker thread into a temp file in the cache
 * directory, then renames it to its final path on the main thread. HttpClient.download streams the
 * bytes and reports each chunk to ProgressHandler. If the task is cancelled, onCancelled deletes
 * the temp file.
 */
package com.sensetime.sensearsourcemanager.download;

import android.os.AsyncTask;

import com.sensetime.sensearsourcemanager.SenseArMaterial;
import com.sensetime.sensearsourcemanager.SenseArMaterialService;
import com.sensetime.sensearsourcemanager.http.HttpClient;
import com.sensetime.sensearsourcemanager.utils.FileUtils;
import com.sensetime.sensearsourcemanager.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Downloads a material file into the cache directory, going through a temporary file.
 */
public class DownloadTask extends AsyncTask {
    private static String TAG = "DownloadTask";
    private URL url;
    private File tempFile;
    private String filePath;
    private SenseArMaterial material;
    private DownloadTask.DownloadCallback callback;
    private SenseArMaterialService.DownloadMaterialListener progressListener;
    private String cacheDir;
    private DownloadTask.ProgressHandler progressHandler;

    /**
     * Used with a progress listener, which leaves callback null, so onPostExecute never calls
     * handleDownloadedFile for this form. The final path joins cacheDir, the separator and
     * fileName, e.g. "c" and "m.zip" give "c/m.zip" on Android.
     */
    public DownloadTask(URL url, String fileName, SenseArMaterial material,
                        SenseArMaterialService.DownloadMaterialListener progressListener, String cacheDir) {
        this.progressHandler = new DownloadTask.ProgressHandler();
        // Must be set before any progress report, since ProgressHandler reads the listener and
        // material through task.
        this.progressHandler.task = this;
        this.url = url;
        this.material = material;
        this.progressListener = progressListener;
        this.cacheDir = cacheDir;
        this.filePath = cacheDir + File.separator + fileName;
    }

    /**
     * Used with a callback, which onPostExecute requires before it hands the finished file to
     * FileUtils.handleDownloadedFile.
     */
    public DownloadTask(URL url, String fileName, SenseArMaterial material,
                        DownloadTask.DownloadCallback callback, String cacheDir) {
        this.progressHandler = new DownloadTask.ProgressHandler();
        this.progressHandler.task = this;
        this.url = url;
        this.material = material;
        this.callback = callback;
        this.cacheDir = cacheDir;
        this.filePath = cacheDir + File.separator + fileName;
    }

    protected Object doInBackground(Object[] objects) {
        return this.doDownload();
    }

    protected void onPostExecute(Object result) {
        // This is the Boolean from doDownload. It is false when the url or path is null or the
        // transfer failed, and then no file is renamed or handled.
        if(!(Boolean)result) {
            if(this.progressListener != null) {
                return;
            }
        } else {
            // A non-null tempFile means a fresh download, which is moved to filePath. Only a
            // successful rename, with callback and material both set, leads to handling the file.
            if(this.tempFile != null) {
                File f = new File(this.filePath);
                if(this.tempFile.renameTo(f)) {
                    if(this.callback != null && this.material != null) {
                        FileUtils.handleDownloadedFile(this.filePath);
                    }
                }

                return;
            }

            // Reached when doDownload found filePath already present and returned true before
            // creating a temp file.
            File file = new File(this.filePath);
            if(file.exists() && this.callback != null) {
                FileUtils.handleDownloadedFile(this.filePath);
                file.length();
            }

        }
    }

    private Boolean doDownload() {
        if(this.url == null || this.filePath == null) {
            return Boolean.valueOf(false);
        }

        File file = new File(this.filePath);
        // An existing final file counts as success without any network request.
        if(file.exists()) {
            return Boolean.valueOf(true);
        }

        try {
            // The temp file lives in cacheDir, so the later rename stays in the same directory. If
            // creation fails, tempFile stays null.
            this.tempFile = File.createTempFile("temp",  null, new File(this.cacheDir));
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.progressHandler.onProgress(0);
        return HttpClient.download(this.url, this.tempFile, this.progressHandler);
    }

    protected void onCancelled(Object o) {
        if(this.tempFile != null) {
            StringBuilder builder = new StringBuilder();
            LogUtils.log(TAG, builder.append("delete tmp file:").append(this.tempFile.getAbsolutePath()).toString());
            this.tempFile.delete();
        }

    }

    public interface DownloadCallback {
    }

    public interface ProgressListener {
        void onProgress(int bytesRead);
    }

    final class ProgressHandler implements DownloadTask.ProgressListener {
        private int progress;
        DownloadTask task;

        ProgressHandler() {
        }

        public final void onProgress(int progress) {
            // Accumulates bytes per chunk, so reads of 4096, 4096 and 1200 bytes give a total of
            // 9392.
            this.progress += progress;
            if(this.task.progressListener != null) {
                SenseArMaterialService.DownloadMaterialListener listener = this.task.progressListener;
                SenseArMaterial material = this.task.material;
            }

        }
    }

}
