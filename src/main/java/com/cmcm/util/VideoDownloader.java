/*
 * Unpacks named resource bundles that ship inside the app's assets as zip files into the device's
 * downloads or cache directory, and opens the unpacked files later. A singleton download call
 * checks memory, a set of keys already in progress and whether a file with that key already
 * exists, then unpacks synchronously; the observer it passes deletes the key's file on failure and
 * clears the key from the in-progress set. openDownloadedFile and the two static file checks
 * resolve names against the same directory, so bundles are written and read from one place.
 */
package com.cmcm.util;

import android.os.Environment;
import android.text.TextUtils;

import com.cm.common.download.http.Download;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.CommonsSDK;
import com.ralviria.recordlib.service.util.KewlLiveLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class VideoDownloader {
    public static class MatchVideo {
    }

    private static VideoDownloader instance;

    private VideoDownloader() {
    }

    /**
     * Double-checked locking means only the first caller takes the class lock to create the single
     * instance.
     */
    public static VideoDownloader getInstance(){
        if (instance == null) {
            synchronized (VideoDownloader.class) {
                if (instance == null) {
                    instance = new VideoDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Holds keys of bundles being unpacked; created on first use and emptied again by the result
     * callback.
     */
    private Set<String> pendingDownloads = null;

    /**
     * 源文件的保存路径及名称，相对路径 例如data.zip
     */
    public static InputStream openDownloadedFile(String resourceFileName) {
        // Opens a stream only when isDownloaded finds a non-empty regular file; the caller owns
        // and must close the returned stream, and every other case gives null.
        if (isDownloaded(resourceFileName)) {
            File downloadedFile = getDownloadedFile(resourceFileName);
            if (downloadedFile != null) {
                try {
                    return new FileInputStream(downloadedFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    private static boolean isDownloaded(String resourceFileName) {
        // The directory comes from the same external-or-cache lookup used when unpacking, so the
        // check and the write agree on location.
        File directory = new File(CommonsSDK.getExternalOrCacheDir(Environment.DIRECTORY_DOWNLOADS) + File.separator);
        if (directory.exists() && directory.isDirectory()) {
            if (resourceFileName == null) {
                return false;
            }
            File file = new File(directory.getAbsolutePath(), resourceFileName);
            // An empty file counts as not present, so a zero-length leftover does not stop a new
            // unpack.
            if (file.exists() && file.isFile() && file.length() > 0) {
                return true;
            }
        }
        return false;
    }

    static File getDownloadedFile(String resourceFileName) {
        File directory = new File(CommonsSDK.getExternalOrCacheDir(Environment.DIRECTORY_DOWNLOADS) + File.separator);
        if (directory.exists() && directory.isDirectory()) {
            if (resourceFileName == null) {
                return null;
            }
            File file = new File(directory.getAbsolutePath(), resourceFileName);
            // Unlike isDownloaded this accepts an empty file, which lets the failure callback find
            // and delete a partial file.
            if (file.exists() && !file.isDirectory()) {
                return file;
            }
        }
        return null;
    }

    public final void download(final String url) {
        // Devices reported as under 256 MB of memory never unpack bundles.
        if (CommonsSDK.isMemoryUnder256Mb()) {
            return;
        }

        // A key already in progress is ignored, so calling again for the same key before it
        // finishes does nothing.
        if (pendingDownloads != null && pendingDownloads.contains(url)) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The check is for a non-empty file named exactly as the key; it is not true unless the
        // zip holds an entry with that same name.
        if (isDownloaded(url)) {
            return;
        }
        String destPath = CommonsSDK.getExternalOrCacheDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;

        if (pendingDownloads == null) {
            pendingDownloads = new HashSet<>();
        }
        // The key is marked busy before unpacking; since extractAssetZip runs on this thread and
        // calls back before returning, the key is cleared again before download returns.
        pendingDownloads.add(url);
        // 从 assets 中解压对应的 zip 包
        extractAssetZip(url, destPath, new Download.DownloadObserver() {
            @Override
            public final void onResult(int resultCode) {
                // 1000 is the code extractAssetZip reports after a full unpack; any other code
                // removes the key's file so a half-written file is not reused.
                if (resultCode != 1000) {
                    File downloadedFile = getDownloadedFile(url);
                    if (downloadedFile != null && downloadedFile.exists() && downloadedFile.isFile()) {
                        downloadedFile.delete();
                    }
                }
                if (pendingDownloads != null) {
                    pendingDownloads.remove(url);
                }
            }

        });
        KewlLiveLogger.log("startDecompression  type:" + url);
    }

    private static void extractAssetZip(String faceReconPath, String desFolderPath,  Download.DownloadObserver downloadListener) {
        InputStream source = null;
        try {
            // The asset read is the key plus ".zip", so a key "data" opens the asset "data.zip".
            source =  ApplicationDelegate.getContext().getAssets().open(faceReconPath + ".zip");
            File directory = new File(desFolderPath);
            ZipInputStream inZip = new ZipInputStream(source);
            ZipEntry zipEntry = inZip.getNextEntry();
            // One 1 MB buffer is reused for every entry.
            byte[] buffer = new byte[1024 * 1024];//1M
            while (zipEntry != null) {
                if (!zipEntry.isDirectory()) {
                    // Entries are written under the destination folder by their stored names;
                    // createNewFile needs the parent folder to exist already, which holds when the
                    // directory entry comes earlier in the zip.
                    String sourceFile = desFolderPath + File.separator + zipEntry.getName();
                    File file1 = new File(sourceFile);
                    file1.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file1);
                    int len;
                    while ((len = inZip.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                } else {
                    // mkdir creates only the last folder level, so nested directory entries need
                    // their parents listed first.
                    File fdir = new File(desFolderPath + File.separator + zipEntry.getName());
                    fdir.mkdir();
                }
                zipEntry = inZip.getNextEntry();
            }
            inZip.close();
            // The observer is called after the zip stream is closed, with 1000 on success and 1001
            // below when any IOException stops the unpack.
            downloadListener.onResult(1000);
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onResult(1001);
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
