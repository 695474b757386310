package com.cmcm.cmim;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The CMIM chat system as the app sees it: the path of its log, the id of this device for it, and
 * whether it is the chat system in use (its dispatcher runs).
 */
public final class CMIMSDK {

    private static final CMIMSDK sInstance = new CMIMSDK();

    private String deviceId;

    private CMIMSDK() {
    }

    public static CMIMSDK getInstance() {
        return sInstance;
    }

    /** The CMIM log file, or null before the app has an Application. */
    public static String getLogPath() {
        String root = CMIMBaseHelper.getInstance().getCacheRoot();
        return root == null ? null : root + File.separator + "log" + File.separator + "cmim.log";
    }

    /** A random id made once for this install and kept in the CMIM folder. */
    public synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        String root = CMIMBaseHelper.getInstance().getCacheRoot();
        if (root == null) {
            return "";
        }
        File file = new File(root, "device.id");
        try {
            if (file.isFile()) {
                byte[] data = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = in.read(data);
                    deviceId = new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8).trim();
                }
            }
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(deviceId.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            CMIMCore.writeLogContent(false, "CMIM_DEVICE_ID_FAILED " + e.getMessage());
        }
        return deviceId == null ? "" : deviceId;
    }

    /** The CMIM chat system is in use while its dispatcher delivers messages. */
    public boolean isNewChatSystem() {
        CMIMMessageDispatcher dispatcher = CMIMMessageDispatcher.getInstance();
        return dispatcher.isStarting() || dispatcher.isRunning();
    }
}
