/*
 * Collects the app's internal and external data folder paths and empties the cache folders on a
 * background thread. The constructor resolves every path once from the application context.
 * cleanAppCache then runs the recursive clearDirectory on the internal and external cache paths,
 * which deletes files but leaves the folder tree in place.
 */
package com.cmcm.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cm.common.run.BackgroundThreadPool;
import com.cm.crash.Env;
import com.cmcm.BloodEyeApplication;

import java.io.File;

// 负责清空本地数据
public class DataCleanManager {
    public String cachePath = "";
    private String databasesPath = "";
    private String sharedPrefsPath = "";
    public String filesPath = "";
    public String externalCachePath = "";
    public String externalFilesPath = "";
    /**
     * Holds all six paths. The external entries stay empty strings when storage is not mounted,
     * and clearDirectory skips empty paths.
     */
    private String[] dirPaths;

    public DataCleanManager() {
        Context context = BloodEyeApplication.getInstance().getApplicationContext();
        this.cachePath = context.getCacheDir().toString();
        this.databasesPath = new StringBuilder("/data/data/").append(Env.getPackageName())
                .append("/databases").toString();
        this.sharedPrefsPath = new StringBuilder("/data/data/").append(Env.getPackageName())
                .append("/shared_prefs").toString();
        this.filesPath = context.getFilesDir().toString();
        // External paths are resolved only when the storage state is "mounted"; otherwise they
        // keep their empty defaults.
        if (Environment.getExternalStorageState()
                .equals("mounted")) {
            this.externalCachePath = context.getExternalCacheDir()
                    .toString();
            // Derives the external files folder from the cache folder: for
            // /storage/emulated/0/Android/data/pkg/cache, removing "cache" and appending "files"
            // gives /storage/emulated/0/Android/data/pkg/files.
            this.externalFilesPath = this.externalCachePath.replace("cache", "") + "files";
        }

        this.dirPaths = new String[]{this.cachePath, this.databasesPath, this.sharedPrefsPath, this.filesPath,
                this.externalCachePath, this.externalFilesPath};
    }

    public interface CleanDataCallback {
        void onStart();

        void onEnd();
    }

    /**
     * Empties the app's cache folders (internal and external) on a background thread; the callback
     * hears the start and, on that thread, the end.
     */
    public final void cleanAppCache(final CleanDataCallback callback) {
        BackgroundThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Both callbacks run on the pool thread, so a callback that touches views must
                // post to the main thread itself.
                if (callback != null) {
                    callback.onStart();
                }
                clearDirectory(cachePath);
                clearDirectory(externalCachePath);
                if (callback != null) {
                    callback.onEnd();
                }
            }
        }, "clean_app_cache");
    }

    /**
     * Works depth-first: it recurses into each child, then deletes the path only if it is not a
     * directory, so files are removed while every folder, including dir itself, stays. If
     * listFiles returns null, the resulting exception is caught and printed inside the try, which
     * ends clearing for that folder.
     */
    public final void clearDirectory(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            try {
                File path = new File(dir);
                if (path.isDirectory()) {
                    File[] clist = path.listFiles();

                    for (int i = 0; i < clist.length; ++i) {
                        clearDirectory(clist[i].getAbsolutePath());
                    }
                }

                if (!path.isDirectory()) {
                    boolean ret = path.delete();
                    new StringBuilder("the file path = ").append(path.getPath()
                            .toString())
                            .append(", and the resault = ")
                            .append(ret);
                } else {
                    new StringBuilder("the dire path = ").append(path.getPath()
                            .toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
