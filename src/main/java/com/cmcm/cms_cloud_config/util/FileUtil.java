/*
 * Locates, reads and writes the JSON file that holds the cloud config in the app's private files
 * folder. getFilePath builds the path that readFile and writeFile take. Reads return the whole
 * file as UTF-8 text. Writes go first to a sibling ".tmp" file that is then renamed over the
 * target, so a write that fails leaves the earlier file untouched. Failures are logged through
 * LogUtil and returned as null or false rather than thrown.
 */
package com.cmcm.cms_cloud_config.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The file that keeps the last cloud config.
 */
public class FileUtil {

    /** files/cms_cloud_config/<prefix>config.json of the app. */
    public static String getFilePath(Context context, String prefix) {
        File dir = new File(context.getFilesDir(), "cms_cloud_config");
        // A null prefix gives plain "config.json"; a prefix "a_" gives "a_config.json".
        return new File(dir, (prefix == null ? "" : prefix) + "config.json").getAbsolutePath();
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(String path) {
        if (path == null) {
            return null;
        }
        File f = new File(path);
        // This is false for a missing path and for a directory, so both read as null.
        if (!f.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The loop reads 8 KB chunks until read returns -1. The bytes are decoded once at the
            // end, so a UTF-8 character split across two chunks still decodes whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.log("FileUtil: readFile-> " + e.getMessage());
            return null;
        }
    }

    /** Writes the text to the file (through a temporary file); true when it was written. */
    public static boolean writeFile(String data, String path) {
        if (data == null || path == null) {
            return false;
        }
        File f = new File(path);
        File dir = f.getParentFile();
        // The folder is created on the first write. The exists check keeps mkdirs, which returns
        // false for a folder that already exists, from failing the write.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File tmp = new File(path + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.log("FileUtil: writeFile-> " + e.getMessage());
            return false;
        }
        // If the first rename fails, as it can when the target exists, the old file is deleted and
        // the rename is tried once more. The result is true only when one of the renames succeeds.
        return tmp.renameTo(f) || (f.delete() && tmp.renameTo(f));
    }
}
