/*
 * Hashes a stream in 8 KB chunks with MD5 and prints the digest as 32 lower-case hex digits.
 * fromFile opens the file and passes the stream to fromStream, and the get* methods are other
 * names for these two.
 */
package com.cm.crash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The MD5 of a file or a stream, as lower-case hex; null when it cannot be read.
 */
public class Md5Util {
    public static String fromStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // Reads until end of stream but does not close it, so the caller owns the stream.
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // The & 0xFF reads the byte as 0 to 255, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String fromFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        // try-with-resources closes the file here, because fromStream leaves its stream open.
        try (InputStream in = new FileInputStream(file)) {
            return fromStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String getStreamMd5(InputStream in) {
        return fromStream(in);
    }

    public static String getFileMd5(File file) {
        return fromFile(file);
    }
}
