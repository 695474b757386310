/*
 * Gathers log files and uploads them as one zip. After flushing LogHelper, it lists prefix-matched
 * .xlog files from the "logs" directory and narrows them with LogFileFilter. Only if some remain
 * does it go on, optionally adding SDK, crash, .txt, callback-supplied and beam-directory logs,
 * with large ones trimmed to a tail copy. Everything is zipped as record_res.zip and uploaded
 * under a name built from the user or device id and zipSuffix; on success, uploaded files outside
 * the protected prefixes are deleted. The shared uploader's uploading flag is always reset under
 * its lock at the end.
 */
package com.cm.crash;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class LogFlushTask implements Runnable {
    /**
     * Used only as the second argument to LogFileFilter.filter, alongside the listed .xlog files.
     */
    final long maxAgeMillis;
    /**
     * When false, only the filtered .xlog files are zipped.
     */
    final boolean includeImLogs;
    final String zipSuffix;
    final RecordLogUploader uploader;

    public LogFlushTask(RecordLogUploader uploader, long maxAgeMillis, boolean includeImLogs, String zipSuffix){
        this.uploader = uploader;
        this.maxAgeMillis = maxAgeMillis;
        this.includeImLogs = includeImLogs;
        this.zipSuffix = zipSuffix;
    }

    @Override
    public final void run() {
        try {
            File[] logFiles = null;
            File[] close_files = null;

            // Flushing first lets buffered log lines reach the .xlog files before they are listed
            // and zipped.
            LogHelper.getInstance().flush();
            String logDir = LogFileUtils.getLogDir(ApplicationDelegate.getContext(), "logs").getAbsolutePath();
            File[] kxlogs = LogFileUtils.listFilesByPrefixAndSuffix(logDir, "UIPro", ".xlog");
            if (kxlogs != null) {
                close_files = LogFileFilter.filter(kxlogs, maxAgeMillis);
            }

            // Without at least one filtered .xlog file, nothing is zipped or uploaded, even when
            // extra logs exist.
            if (close_files != null && close_files.length > 0) {
                if (includeImLogs) {
                    // getCacheRootPath ends with a separator, so appending the folder name yields
                    // a child directory path.
                    String sdkLogDir = Commons.getCacheRootPath() + "imsdklogs" + File.separator;
                    String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    // Each pattern names today's file exactly and keeps at most one match; the dot
                    // before "log" is a regex any-character match.
                    File[] impassQav = LogFileUtils.listFilesByPattern( new File(sdkLogDir), "QAVSDK_" + date + ".log", 1);
                    File[] impassSdk = LogFileUtils.listFilesByPattern( new File(sdkLogDir), "imsdk_" + date + ".log", 1);
                    CrashLogDir.prepare();
                    File[] crashs = LogFileUtils.listFilesByPrefix(CrashLogDir.getPath(), "crash_");
                    // Keeps up to five numbered .txt logs with the greatest names; a null external
                    // files directory makes this listing return null.
                    File[] zegoavLogs = LogFileUtils.listFilesByPattern(ApplicationDelegate.getApplication().getExternalFilesDir(null), "zegoavlog[0-9]*.txt", 5);
                    File beamDir = LogFileUtils.getCmbeamDir(ApplicationDelegate.getApplication());
                    File[] beamLogs = null;
                    if (beamDir != null && beamDir.exists()) {
                        beamLogs = LogFileUtils.listFilesByPrefix(beamDir.getPath(), "cmbeam_");
                    }

                    RecordLogUploader.ImLogCallback m = uploader.logCallback;
                    File logDir2 = m != null ? m.getLogFile() : null;
                    // Keeps at most 64 numbered logs from the directory the callback reports, or
                    // none when it reports no directory.
                    File[] appLogs = logDir2 != null ? LogFileUtils.listFilesByPattern(logDir2, "cmim.[0-9]*.log", 64) : null;
                    List<File> allLogs = new ArrayList();
                    File imsdkQav = null;
                    if (impassQav != null && impassQav.length > 0) {
                        imsdkQav = impassQav[0];
                        // Files over 5,000,000 bytes are replaced by a tail copy; if cutFileTail
                        // returns null, the file is left out rather than sent whole.
                        if (imsdkQav.length() > 5000000) {
                            imsdkQav = LogFileUtils.cutFileTail(imsdkQav, 5000000);
                        }
                    }
                    File cmcmCrashLog = null;
                    if (crashs != null && crashs.length > 0) {
                        cmcmCrashLog = crashs[0];
                        if (cmcmCrashLog.length() > 5000000) {
                            cmcmCrashLog = LogFileUtils.cutFileTail(cmcmCrashLog, 5000000);
                        }
                    }

                    if (appLogs != null && appLogs.length > 0) {
                        for (int i = 0; i < appLogs.length; i++) {
                            File imLog = appLogs[i];
                            if (imLog != null) {
                                if (imLog.length() > 5000000) {
                                    imLog = LogFileUtils.cutFileTail(imLog,5000000);
                                }
                                if (imLog != null) {
                                    allLogs.add(imLog);
                                }
                            }
                        }
                    }
                    if(imsdkQav != null){
                        allLogs.add(imsdkQav);
                    }
                    if(cmcmCrashLog != null){
                        allLogs.add(cmcmCrashLog);
                    }
                    File imsdkLog = null;
                    if(impassSdk != null && impassSdk.length > 0) {
                        imsdkLog = impassSdk[0];
                        if (imsdkLog.length() > 5000000) {
                            imsdkLog = LogFileUtils.cutFileTail(imsdkLog, 5000000);
                        }
                        if (imsdkLog != null) {
                            allLogs.add(imsdkLog);
                        }
                    }
                    if (zegoavLogs != null && zegoavLogs.length > 0) {
                        allLogs.addAll(Arrays.asList(zegoavLogs));
                    }
                    if (beamLogs != null && beamLogs.length > 0) {
                        allLogs.addAll(Arrays.asList(beamLogs));
                    }
                    // Archive order: callback logs first, then the first dated SDK pick, the
                    // greatest-named crash file, the second dated SDK pick, the numbered .txt logs
                    // and the beam-directory logs.
                    logFiles = (File[]) allLogs.toArray(new File[0]);
                }

                int imLen = logFiles != null ? logFiles.length : 0;
                // Example: 3 filtered .xlog files and 4 extra logs give a 7-slot array, with the
                // extras at indices 3 to 6.
                File[] files = new File[(close_files.length + imLen)];
                System.arraycopy(close_files, 0, files, 0, close_files.length);
                if (imLen > 0) {
                    System.arraycopy(logFiles, 0, files, close_files.length, imLen);
                }
                String logurl = ConflictCommons.getLogUploadUrl();
                if(files.length == 0){
                    return ;
                }
                NewsLog.log();
                String zipFilePath = logDir;
                if (zipFilePath != null)
                {
                    // The archive sits beside the .xlog files, and any earlier copy is deleted
                    // before zipping so a stale archive is never sent.
                    zipFilePath = FileUtils.appendSeparator(zipFilePath) + "record_res.zip";
                }
                NewsLog.log();
                if(zipFilePath != null)
                {
                    File uploadFile = new File(zipFilePath);
                    uploadFile.delete();
                    NewsLog.log();
                    if (ZipHelper.zip(files, uploadFile)) {
                        NewsLog.log();
                        String fileName;
                        NewsLog.log();
                        NewsLog.log();
                        String user_id = URLEncoder.encode(SystemUtils.getDeviceId(ApplicationDelegate.getApplication()));
                        String uploadId = uploader.userId;
                        // A non-empty uploader.userId is used as given; otherwise the URL-encoded
                        // device id takes its place.
                        if(TextUtils.isEmpty(uploadId))
                            uploadId = user_id;
                        // Example: uploadId 42 and zipSuffix live_90 give a name ending
                        // "___42___live_90.zip".
                        fileName =  "mobileduba___" + uploadId + "___" + zipSuffix + ".zip";
                        NewsLog.log();
                        if (UploadFile.upload(fileName, logurl, uploadFile, ConflictCommons.getUploadParams())) {
                            NewsLog.log();
                            // Source files are deleted only after a successful upload, and files
                            // with protected prefixes are kept.
                            LogFileUtils.deleteNonProtectedFiles(files);
                        }
                    }
                    NewsLog.log();
                    new StringBuilder("upload zip ").append(uploadFile.getAbsolutePath());
                    NewsLog.log();
                    // The archive is removed whether or not zipping or uploading succeeded.
                    uploadFile.delete();
                }
            }
        } catch ( Exception e){
        } finally{
            // Runs on every exit, including the early return and swallowed exceptions, so a later
            // upload can start once this one ends.
            synchronized (uploader.uploadLock) {
                uploader.uploading = Boolean.valueOf(false);
            }
        }
    }
}
