/*
 * Writes the given files into zipFile, each as a top-level entry named by the file's name without
 * its folder. Null entries, folders and later files whose name is already used are skipped. The
 * result is true only if at least one entry went in. An I/O error deletes the partial zip and
 * returns false.
 */
package com.cm.crash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip, each under its own name (a repeated name is kept once).
 */
public class ZipHelper {
    public static boolean zip(File[] files, File zipFile) {
        if (files == null || files.length == 0 || zipFile == null) {
            return false;
        }
        Set<String> names = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buf = new byte[8192];
            for (File f : files) {
                if (f == null || !f.isFile() || !names.add(f.getName())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
            return !names.isEmpty();
        } catch (IOException e) {
            // Removes the partly written zip, so a failure leaves no truncated archive behind.
            zipFile.delete();
            return false;
        }
    }
}
