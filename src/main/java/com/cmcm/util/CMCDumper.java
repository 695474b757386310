package com.cmcm.util;

import android.app.Application;

import com.cm.common.util.BackgroundThread;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * The native crash dumps: their folder, and the passes that report each dump found there and
 * upload it (through the listener, which decides and does both). The native dumper library that
 * writes dumps on a phone is not part of this build: install marks the folder ready and no dump
 * is written here, so a pass finds only the dumps that another run left.
 */
public class CMCDumper {
    private static final String TAG = "CMCDumper";
    private static File sDumpDir;
    private static boolean sInstalled;

    public interface CMCDumperReportListener {
        boolean isNeedReportToInfoc();

        boolean reportJniCrashToInfoc(long ftime, long fsize, long fcrc, String fdesc);

        boolean isNeedUploadDumpFile();

        boolean uploadJniCrashFile(String dumpFilePath, long ftime, long fsize, long fcrc,
                                   CMCDumperUploadListener uploadListener);
    }

    public interface CMCDumperUploadListener {
        void onCMCDumperUploadCallback(int result, long ftime, long fsize, long fcrc, String fdl);
    }

    public static void setDefaultPath(Application application) {
        sDumpDir = new File(application.getFilesDir(), "cmcdump");
    }

    public static File getDumpDir() {
        return sDumpDir;
    }

    public static synchronized void install() {
        if (sDumpDir != null) {
            sDumpDir.mkdirs();
            sInstalled = true;
        }
    }

    public static boolean isInstalled() {
        return sInstalled;
    }

    /** After delayMs, reports and uploads (as the listener decides) each dump in the folder. */
    public static void report(long delayMs, final CMCDumperReportListener listener) {
        if (listener == null) {
            return;
        }
        BackgroundThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportNow(listener);
            }
        }, delayMs);
    }

    static void reportNow(CMCDumperReportListener listener) {
        File[] dumps = sDumpDir == null ? null : sDumpDir.listFiles();
        if (dumps == null) {
            return;
        }
        for (File dump : dumps) {
            if (!dump.isFile() || !dump.getName().endsWith(".dmp")) {
                continue;
            }
            long ftime = dump.lastModified();
            long fsize = dump.length();
            long fcrc = crc(dump);
            if (listener.isNeedReportToInfoc()) {
                listener.reportJniCrashToInfoc(ftime, fsize, fcrc, dump.getName());
            }
            if (listener.isNeedUploadDumpFile()) {
                listener.uploadJniCrashFile(dump.getAbsolutePath(), ftime, fsize, fcrc, new CMCDumperUploadListener() {
                    @Override
                    public void onCMCDumperUploadCallback(int result, long t, long s, long c, String fdl) {
                        LogHelper.d(TAG, "dump uploaded " + result + " " + fdl);
                    }
                });
            }
        }
    }

    private static long crc(File file) {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                crc.update(buf, 0, n);
            }
        } catch (IOException e) {
            return 0;
        }
        return crc.getValue();
    }
}
