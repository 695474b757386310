/*
 * Finds log files in a directory by name prefix and suffix, by prefix alone, or by a regular
 * expression, returning them in reverse lexicographic name order (for example, b.log before
 * a.log). It also copies the tail of an oversized file into a sibling ".cut" file. It picks a log
 * directory on external storage, falling back to the cache directory when that is unavailable or
 * unwritable. Finally, it deletes listed files except those whose names carry one of three
 * protected prefixes.
 */
package com.cm.crash;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;

public class LogFileUtils {

    static class PrefixSuffixFilter implements FilenameFilter {
        private final String prefix;
        private final String suffix;

        PrefixSuffixFilter(String prefix, String suffix) {
            this.prefix = prefix;
            this.suffix = suffix;
        }

        public final boolean accept(File dir, String name) {
            return name.startsWith(this.prefix) && name.endsWith(this.suffix);
        }
    }

    static class PrefixFilter implements FilenameFilter {
        private final String prefix;

        PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        public final boolean accept(File dir, String name) {
            return name.startsWith(this.prefix);
        }
    }

    /**
     * The pattern must match the whole name, as String.matches requires, and an unescaped dot
     * matches any character.
     */
    static class PatternFilter implements FilenameFilter {
        private final String pattern;

        PatternFilter(String pattern) {
            this.pattern = pattern;
        }

        public final boolean accept(File dir, String name) {
            return name.matches(this.pattern);
        }
    }

    /**
     * Returns null rather than an empty array when the directory is missing or nothing matches;
     * each result is path plus a separator plus the matched name.
     */
    public static File[] listFilesByPrefixAndSuffix(String path, String prefix, String suffix) {
        File logsDir = new File(path);
        if (!logsDir.exists()) {
            return null;
        }
        String[] filenames = logsDir.list(new PrefixSuffixFilter(prefix, suffix));
        if (filenames == null || filenames.length == 0) {
            return null;
        }
        // Sorts names descending, so the greatest name comes first.
        Arrays.sort(filenames, new Comparator() {
            public final int compare(Object object1, Object object2) {
                return ((String) object2).compareTo((String) object1);
            }
        });
        File[] files = new File[filenames.length];
        for (int i = 0; i < filenames.length; i++) {
            files[i] = new File(FileUtils.appendSeparator(path) + filenames[i]);
        }
        return files;
    }

    /**
     * Follows the same null and ordering rules as listFilesByPrefixAndSuffix, matching on the
     * prefix alone.
     */
    public static File[] listFilesByPrefix(String path, String prefix) {
        File logsDir = new File(path);
        if (!logsDir.exists()) {
            return null;
        }
        String[] filenames = logsDir.list(new PrefixFilter(prefix));
        if (filenames == null || filenames.length == 0) {
            return null;
        }
        Arrays.sort(filenames, new Comparator() {
            public final int compare(Object object1, Object object2) {
                return ((String) object2).compareTo((String) object1);
            }
        });
        File[] files = new File[filenames.length];
        for (int i = 0; i < filenames.length; i++) {
            files[i] = new File(FileUtils.appendSeparator(path) + filenames[i]);
        }
        return files;
    }

    public static void deleteNonProtectedFiles(File[] fileList) {
        if (fileList != null) {
            for (int fi = 0; fi < fileList.length; fi++) {
                File file = fileList[fi];
                // Files whose names start with any of these three prefixes survive; everything
                // else in the array is deleted, and a null array does nothing.
                if (!file.getName().startsWith("cmim") && !file.getName().startsWith("UIPro") && !file.getName().startsWith("cmbeam")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Unlike the prefix listings, no match returns the empty array from listFiles, while a null or
     * missing directory returns null.
     */
    public static File[] listFilesByPattern(File dir, String pattern, int maxAmount) {
        if (dir == null || !dir.exists()) {
            return null;
        }
        File[] fileList = dir.listFiles(new PatternFilter(pattern));
        if (fileList == null || fileList.length <= 0) {
            return fileList;
        }
        Arrays.sort(fileList, new Comparator<File>() {
            public int compare(File file1, File file2) {
                return file2.getName().compareTo(file1.getName());
            }
        });
        File[] legalFiles;
        // A maxAmount of zero or below means no limit; otherwise the first maxAmount names in
        // descending order are kept. For example, seven matches with maxAmount 5 keep the five
        // greatest names.
        if (maxAmount <= 0 || maxAmount >= fileList.length) {
            return fileList;
        }
        legalFiles = new File[maxAmount];
        System.arraycopy(fileList, 0, legalFiles, 0, maxAmount);
        return legalFiles;
    }


    /**
     * Returns null when the source is null, unreadable or no larger than 5,000,000 bytes, or when
     * copying throws; otherwise returns the file "<source>.cut".
     */
    public static File cutFileTail(File sourceFile, long desiredSize) {
        File targetFile = null;
        if (sourceFile != null && sourceFile.canRead() && sourceFile.length() > 5000000) {
            File targetFile2 = new File(sourceFile.getAbsolutePath() + ".cut");
            RandomAccessFile sourceReader = null;
            FileOutputStream targetWriter = null;
            byte[] buffer = new byte[4096];
            try {
                sourceReader = new RandomAccessFile(sourceFile, "r");
                targetWriter = new FileOutputStream(targetFile2);
                // Example: a 12,000,000-byte file gives offset 7,000,000, so copying starts at the
                // last 5,000,000 bytes.
                long offset = sourceReader.length() - 5000000;
                if (offset >= 0) {
                    sourceReader.seek(offset);
                    long bytesRemaining = desiredSize;
                    // The count drops by whole reads of up to 4096 bytes, so the copy can exceed
                    // desiredSize by less than one buffer; it also stops early at end of file.
                    while (bytesRemaining > 0) {
                        int bytesRead = sourceReader.read(buffer);
                        if (bytesRead < 0) {
                            break;
                        }
                        bytesRemaining -= bytesRead;
                        targetWriter.write(buffer, 0, bytesRead);
                    }

                }
            } catch (Exception e2) {
                //\u83b7\u53d6\u5931\u8d25\uff0c\u8df3\u8fc7
                if (sourceReader != null) {
                    try {
                        sourceReader.close();
                    } catch (IOException e) {
                    }
                }
                if (targetWriter != null) {
                    try {
                        targetWriter.close();
                    } catch (IOException e) {
                    }
                }
                return targetFile;
            } catch (Throwable th) {
                if (sourceReader != null) {
                    try {
                        sourceReader.close();
                    } catch (IOException e) {
                    }
                }
                if (targetWriter != null) {
                    try {
                        targetWriter.close();
                    } catch (IOException e) {
                    }
                }
                throw th;
            }
            // Both streams are closed on the success path too, and close failures are ignored so
            // the cut file is still returned.
            try {
                sourceReader.close();
            } catch (IOException e) {
            }
            try {
                targetWriter.close();
            } catch (IOException e) {
            }
            targetFile = targetFile2;
        }
        return targetFile;
    }


    /**
     * kind names a subdirectory; an empty kind selects the cache directory itself in the fallback.
     */
    public static File getLogDir(Context context, String kind) {
        File crashFileDir = context.getExternalFilesDir(kind);
        if (crashFileDir == null) {
            if (TextUtils.isEmpty(kind)) {
                crashFileDir = context.getCacheDir();
            } else {
                crashFileDir = new File(context.getCacheDir(), kind);
            }
            return crashFileDir;
        }
        try {
            // Creating and opening a probe file checks that the external directory is usable. Any
            // exception switches to the cache directory, which is returned without being created.
            File testFile = new File(crashFileDir, "test");
            testFile.createNewFile();
            FileInputStream fis = new FileInputStream(testFile);
            IOUtils.closeQuietly(fis);
            return crashFileDir;
        } catch (Exception e) {
            if (TextUtils.isEmpty(kind)) {
                crashFileDir = context.getCacheDir();
            } else {
                crashFileDir = new File(context.getCacheDir(), kind);
            }
            return crashFileDir;
        }
    }

    /**
     * Never creates a directory. It returns the external subdirectory if it exists, else the
     * same-named cache subdirectory if that exists, else null.
     */
    public static File getCmbeamDir(Context context) {
        if (context == null || TextUtils.isEmpty("cmbeam")) {
            return null;
        }
        File dir = context.getExternalFilesDir("cmbeam");
        if (dir == null || !dir.exists()) {
            dir = new File(context.getCacheDir(), "cmbeam");
        }
        return dir != null && dir.exists() ? dir : null;
    }
}
