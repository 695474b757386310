/*
 * Unpacks downloaded material zips. handleDownloadedFile chooses the target folder by cutting the
 * four characters of ".zip" from the path and calls unzip, which streams each entry into that
 * folder, making folders as needed. It returns true only when unzip ends without an IOException. A
 * null path or a non-zip path returns false, and so does a failed unzip, which is logged first.
 */
package com.sensetime.sensearsourcemanager.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File steps of the material downloads.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * A downloaded material packed as a zip is unpacked into the folder of the same name beside
     * it ("/c/a.zip" into "/c/a/"); any other file is used as it is.
     */
    public static boolean handleDownloadedFile(String filePath) {
        // The suffix test ignores case, so "A.ZIP" is unpacked too.
        if (filePath == null || !filePath.toLowerCase().endsWith(".zip")) {
            return false;
        }
        File zip = new File(filePath);
        File dir = new File(filePath.substring(0, filePath.length() - 4));
        try {
            unzip(zip, dir);
            return true;
        } catch (IOException e) {
            LogUtils.log(TAG, "unzip failed: " + filePath + " " + e.getMessage());
            return false;
        }
    }

    public static void unzip(File zip, File dir) throws IOException {
        // A folder that cannot be made throws here, which handleDownloadedFile logs and turns into
        // false.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The trailing separator makes the prefix check exact: without it a root "/c/a" would also
        // accept "/c/ab/x".
        String root = dir.getCanonicalPath() + File.separator;
        InputStream in = new FileInputStream(zip);
        ZipInputStream zin = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names are relative paths, and getCanonicalPath below resolves any ".." in
                // them before the check.
                File out = new File(dir, entry.getName());
                // An entry that would land outside the folder is skipped.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry makes its own parent folders, since a zip need not list its folders
                // as entries.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // The stream returns only the current entry's bytes and -1 at its end, so each
                    // file gets just its entry.
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    // Each output is closed even if a write fails; an existing file of the same
                    // name is overwritten, not appended to.
                    os.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
