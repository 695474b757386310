package com.cmcm.cmim;

import android.app.Application;
import android.content.Context;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.cmim.uploader.CMIMUploadListener;
import com.cmcm.cmim.uploader.CMIMUploaderContext;
import com.cmcm.cmim.uploader.CMIMUploaderHelper;

import java.io.File;
import java.util.Map;

/**
 * The CMIM layer's hold on the app: its Application and the folder where it keeps its cache and
 * logs. It also runs the log uploads that the server asks for.
 */
public final class CMIMBaseHelper {

    private static final CMIMBaseHelper sInstance = new CMIMBaseHelper();

    private volatile Application application;

    private CMIMBaseHelper() {
    }

    public static CMIMBaseHelper getInstance() {
        return sInstance;
    }

    /** Takes the running Application; nothing happens before the app has one. */
    public static void init() {
        if (sInstance.application == null) {
            Context context = ApplicationDelegate.getContext();
            if (context != null) {
                sInstance.application = (Application) context.getApplicationContext();
            }
        }
    }

    /** Makes the cache and log folders; false when there is no Application yet. */
    public static boolean ensureReady() {
        String root = sInstance.getCacheRoot();
        if (root == null) {
            return false;
        }
        File log = new File(root, "log");
        return log.isDirectory() || log.mkdirs();
    }

    public Application getApplication() {
        if (application == null) {
            init();
        }
        return application;
    }

    /** The CMIM folder in the app's files, or null before there is an Application. */
    public String getCacheRoot() {
        Application app = getApplication();
        if (app == null) {
            return null;
        }
        return new File(app.getFilesDir(), "cmim").getAbsolutePath();
    }

    /**
     * Uploads the files that a server command names: "path" (one file) or the CMIM log, each only
     * if the filters allow it (a filter given lists the names it allows).
     */
    public void uploadLog(Map<String, String> args, Map<String, String> subFilesFilter, Map<String, String> fileNameFilter) {
        String path = args.get("path");
        if (path == null || path.isEmpty()) {
            path = CMIMSDK.getLogPath();
        }
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (fileNameFilter != null && !fileNameFilter.containsKey(file.getName())) {
            return;
        }
        if (subFilesFilter != null && file.getParentFile() != null
                && !subFilesFilter.containsValue(file.getParentFile().getAbsolutePath())) {
            return;
        }
        CMIMUploaderHelper.upload(path, new CMIMUploadListener() {
            @Override
            public void onCMIMUploadProgress(CMIMUploaderContext context) {
            }

            @Override
            public void onCMIMUploadFailed(CMIMUploaderContext context, int errCode, String errMsg, int state,
                                           String stateMsg) {
                CMIMCore.writeLogContent(true, "CMIM_UPLOAD_LOG_FAILED " + errCode + " " + errMsg);
            }

            @Override
            public void onCMIMUploadSuccessed(CMIMUploaderContext context) {
                CMIMCore.writeLogContent(true, "CMIM_UPLOAD_LOG_DONE " + context.filePath);
            }
        });
    }
}
