/*
 * Resolves a cache root directory path that always ends in a separator. It prefers the app's
 * external files directory when external storage is mounted and that directory exists or can be
 * created, and otherwise falls back to the app's data directory. It also keeps a lazily created,
 * time-seeded Random for bounded ints. For deletion, plain files are removed directly, while
 * directories are walked through PathOperFunc listings at most ten levels deep, releasing each
 * listing whether or not the walk throws.
 */
package com.cm.crash;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;

import java.io.File;
import java.util.Random;

public final class Commons {
    private static Random defaultRandom = new Random(System.currentTimeMillis());
    static Random randomInstance = null;

    /**
     * Returns null only when no application is available. Otherwise it returns a path such as the
     * external files directory with a separator added, or the data directory with a separator
     * added.
     */
    public static String getCacheRootPath() {
        Context context = ApplicationDelegate.getApplication();
        if (context == null) {
            return null;
        }
        String path = Environment.getExternalStorageState();
        String result = null;
        // "mounted" is the value Environment reports for usable external storage; any other state
        // goes straight to the data-directory fallback.
        if (path.equals("mounted")) {
            File dir = getExternalFilesDir2();
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                path = withTrailingSeparator(dir.getPath());
            } else {
                path = null;
            }
            if (path != null) {
                File pathFile = new File(path);
                pathFile.mkdir();
                // mkdir on an existing directory returns false, so existence, not the return
                // value, decides whether the external path is kept.
                if (!pathFile.exists()) {
                    path = result;
                }
            } else {
                path = result;
            }
            result = path;
        }
        return result == null ? withTrailingSeparator(context.getApplicationInfo().dataDir) : result;
    }

    private static File getExternalFilesDir2() {
        File mExternalFilesDir;
        mExternalFilesDir = null;
        // Catching these three exceptions turns a missing application or a refused storage lookup
        // into a null result, which sends the caller to the data-directory fallback.
        try {
            mExternalFilesDir = ApplicationDelegate.getApplication().getExternalFilesDir(null);
        } catch (NullPointerException | SecurityException | ArrayIndexOutOfBoundsException e) {

        }
        return mExternalFilesDir;
    }

    private static String withTrailingSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return File.separator;
        }
        // Example: "/data/app" becomes "/data/app/", while "/data/app/" is returned unchanged;
        // null or empty input yields just the separator.
        return path.charAt(path.length() + -1) != File.separatorChar ? path + File.separatorChar : path;
    }

    /**
     * bound must be positive, since Random.nextInt rejects zero or negative bounds; randomInstance
     * is package-visible, so code in this package can swap in its own generator.
     */
    public static int nextRandomInt(int bound) {
        if (randomInstance == null) {
            randomInstance = new Random(System.currentTimeMillis());
        }
        return randomInstance.nextInt(bound);
    }

    /**
     * Removes files throughout the tree but leaves the directory itself and every subdirectory in
     * place.
     */
    public static void clearDirectory(File file) {
        deleteTree(file, false);
    }

    public static void deleteDirectory(File file) {
        deleteTree(file, true);
    }

    /**
     * deleteSelf only affects directories; a plain file is always deleted.
     */
    private static void deleteTree(File file, boolean deleteSelf) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
        } else {
            deleteTreeToDepth(file, 10, deleteSelf);
        }
    }

    // depth bounds how many folder levels are visited
    private static void deleteTreeToDepth(File file, int depth, boolean deleteSelf) {
        // Starting from 10, the root and nine nested levels are visited. A folder reached with
        // depth 0 returns at once, so neither its contents nor the folder is deleted, and its
        // non-empty parents then stay as well.
        int newDepth = depth - 1;
        if (depth <= 0) {
            return;
        }
        PathOperFunc.IFilesAndFoldersStringList list = PathOperFunc.listFilesAndFolders(file.getPath());
        if (list != null) {
            PathOperFunc.IKStringList filesList = null;
            PathOperFunc.IKStringList foldersList = null;
            // the sub list being walked, released if walking it fails
            PathOperFunc.IKStringList pendingList = null;
            try {
                filesList = list.getFiles();
                if (filesList != null) {
                    pendingList = filesList;
                    for (String absoluteFile : filesList) {
                        deleteTree(new File(FileUtils.appendSeparator(file.getPath()) + absoluteFile), deleteSelf);
                    }
                    filesList.release();
                }
                // Cleared after filesList is released so the catch block cannot release it a
                // second time.
                pendingList = null;
                foldersList = list.getFolders();
                pendingList = foldersList;
                if (foldersList != null) {
                    for (String absoluteFile2nd : foldersList) {
                        deleteTreeToDepth(new File(FileUtils.appendSeparator(file.getPath()) + absoluteFile2nd), newDepth, deleteSelf);
                    }
                }
            } catch (Throwable th2) {
                if (pendingList != null) {
                    pendingList.release();
                }
                list.release();
                throw th2;
            }
            if (foldersList != null) {
                foldersList.release();
            }
            list.release();
        }
        // Runs after the children are gone, because File.delete removes a directory only when it
        // is empty.
        if (deleteSelf && file.exists()) {
            file.delete();
        }
    }

}
