package com.cmcm.cmim;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The CMIM core's helpers that the app calls: its log, and the lookups of its server names.
 */
public final class CMIMCore {

    private static final String TAG = "CMIM";
    /** The log starts over past this size. */
    private static final long MAX_LOG_SIZE = 2 * 1024 * 1024;

    private CMIMCore() {
    }

    /** Logs a line; with toFile it is also added, with its time, to the CMIM log file. */
    public static void writeLogContent(boolean toFile, String content) {
        Log.d(TAG, content);
        if (!toFile) {
            return;
        }
        String path = CMIMSDK.getLogPath();
        if (path == null) {
            return;
        }
        synchronized (CMIMCore.class) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            boolean append = !file.isFile() || file.length() < MAX_LOG_SIZE;
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(file, append)) {
                writer.write(time + " " + content + "\n");
            } catch (IOException e) {
                Log.d(TAG, "log write failed: " + e.getMessage());
            }
        }
    }

    /** The addresses of a server name, or null when it can't be resolved. */
    public static String[] parseDomain(String domain) {
        if (domain == null || domain.isEmpty()) {
            return null;
        }
        try {
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            String[] result = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                result[i] = addresses[i].getHostAddress();
            }
            return result;
        } catch (UnknownHostException e) {
            writeLogContent(true, "CMIM_DNS_FAILED " + domain);
            return null;
        }
    }

    /**
     * The TXT configuration of a server name. The platform offers no TXT lookup to the app, so
     * without the native core this is always null, which its caller reports as a failed lookup.
     */
    public static String parseDomainTxtConfig(String domain) {
        writeLogContent(true, "CMIM_DNS_TXT_UNSUPPORTED " + domain);
        return null;
    }
}
