/*
 * Tracks the live state of one download (byte counts, download status, unzip status and error
 * code) next to the DownloadInfo that describes it. A request is created either fresh from a URL,
 * path and DownloadInfo, or from a database Cursor row, in which case the DownloadInfo is rebuilt
 * through its Builder. toContentValues writes the same columns back, so the Cursor constructor and
 * toContentValues must use the same column names. Readiness, failure and percent progress are
 * derived from the status codes and sizes.
 */
package com.cm.common.download;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadRequest {
    /**
     * Id
     */
    public long id = -1;
    /**
     * downLoadUrl
     */
    public String downloadUrl;
    /**
     * The three-argument constructor also copies this into downloadInfo.path. toContentValues
     * stores this field, not downloadInfo.path.
     */
    public String path;
    /**
     * total file size
     */
    public long totalSize = 0;
    /**
     * downloaded size
     */
    public long downloadSize = 0;
    /**
     * download status
     */
    public int downloadStatus = 0;
    /**
     * Whether to unzip
     */
    boolean unzip;
    /**
     * Decompression status
     */
    int unzipStatus = 0;
    /**
     * Retry count
     */
    public int retryCount;

    public String fileId;

    public int errorCode;
    /**
     * Basic download information
     */
    public DownloadInfo downloadInfo;

    DownloadObserver observer;

    /**
     * last update time
     */
    private long updateTime;

    /**
     * Each column is looked up by name in the current row, so the caller must have moved the
     * cursor onto a row first.
     */
    public DownloadRequest(Cursor info) {
        id = info.getLong(info.getColumnIndex("_id"));
        downloadUrl = info.getString(info.getColumnIndex("download_url"));
        path = info.getString(info.getColumnIndex("path"));

        String outputDir = info.getString(info.getColumnIndex("output_dir"));
        String type = info.getString(info.getColumnIndex("file_type"));
        // The row's file_id becomes the rebuilt DownloadInfo's id, through builder.id.
        String fileId = info.getString(info.getColumnIndex("file_id"));

        totalSize = info.getLong(info.getColumnIndex("total_size"));
        downloadSize = info.getLong(info.getColumnIndex("download_size"));
        downloadStatus = info.getInt(info.getColumnIndex("status"));
        unzipStatus = info.getInt(info.getColumnIndex("unzip_status"));
        // A stored create_time of 0 is replaced with the current time.
        long createTime = info.getLong(info.getColumnIndex("create_time")) == 0 ? System.currentTimeMillis() : info.getLong(info.getColumnIndex("create_time"));
        updateTime = info.getLong(info.getColumnIndex("update_time"));
        String remark = info.getString(info.getColumnIndex("remarks"));
        errorCode = info.getInt(info.getColumnIndex("error_code"));
        int retryTotal = info.getInt(info.getColumnIndex("retry_total"));
        // Boolean flags are stored as integers, and any nonzero value reads as true;
        // toContentValues writes them back as 1 or 0.
        boolean delZip = info.getInt(info.getColumnIndex("delzip")) != 0;
        unzip = info.getInt(info.getColumnIndex("unzip")) != 0;
        boolean bqme = info.getInt(info.getColumnIndex("bqme")) != 0;
        int priority = info.getInt(info.getColumnIndex("priority"));
        boolean extStorage = info.getInt(info.getColumnIndex("ext_storage")) != 0;

        String spareStr1 = info.getString(info.getColumnIndex("spare_str1"));
        String spareStr2 = info.getString(info.getColumnIndex("spare_str2"));
        boolean spareBoolean1 = info.getInt(info.getColumnIndex("spare_boolean1")) != 0;
        boolean spareBoolean2 = info.getInt(info.getColumnIndex("spare_boolean2")) != 0;
        int spareInt1 = info.getInt(info.getColumnIndex("spare_int1"));
        long spareLong1 = info.getLong(info.getColumnIndex("spare_long1"));

        // Only the primary builder fields are set, so a null column stays null in the DownloadInfo
        // instead of taking an alternative name. Builder defaults such as overwrite=true still
        // apply.
        DownloadInfo.Builder builder = new DownloadInfo.Builder(downloadUrl);
        builder.path = path;
        builder.outputDir = outputDir;
        builder.extStorage = extStorage;
        builder.bqme = bqme;
        builder.id = fileId;
        builder.priority = priority;
        builder.delZip = delZip;
        builder.type = type;
        builder.createTime = createTime;
        builder.retryTotal = retryTotal;
        builder.unzip = unzip;
        builder.remarks = remark;
        builder.spareStr1 = spareStr1;
        builder.spareStr2 = spareStr2;
        builder.spareBoolean1 = spareBoolean1;
        builder.spareBoolean2 = spareBoolean2;
        builder.spareInt1 = spareInt1;
        builder.spareLong1 = spareLong1;

        this.downloadInfo = builder.build();
    }

    /**
     * downloadInfo must not be null. Its path is overwritten with the given path so that the
     * request and its info agree.
     */
    public DownloadRequest(String downloadUrl, String path, DownloadInfo downloadInfo) {
        this.downloadUrl = downloadUrl;
        this.path = path;
        this.downloadInfo = downloadInfo;
        unzip = downloadInfo.unzip;
        this.downloadInfo.path = path;
    }

    /**
     * Synchronized on this request. As a side effect, each call stamps updateTime with the current
     * time.
     */
    public final synchronized ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // While id is still -1, the values carry no _id entry.
        if (id != -1) {
            values.put("_id", id);
        }
        // The URL is taken from downloadInfo, while path comes from this request's own field.
        values.put("download_url", downloadInfo.downloadUrl);
        values.put("path", path);
        values.put("output_dir", downloadInfo.outputDir);
        values.put("file_type", downloadInfo.type);
        values.put("file_id", downloadInfo.id);

        values.put("delzip", downloadInfo.delZip ? 1 : 0);
        values.put("priority", downloadInfo.priority);
        values.put("bqme", downloadInfo.bqme ? 1 : 0);
        values.put("total_size", totalSize);
        values.put("download_size", downloadSize);
        values.put("status", downloadStatus);
        values.put("unzip_status", unzipStatus);
        values.put("create_time", downloadInfo.createTime);
        updateTime = System.currentTimeMillis();
        values.put("update_time", updateTime);

        values.put("error_code", errorCode);
        values.put("retry_total", downloadInfo.retryTotal);
        values.put("remarks", downloadInfo.remarks);
        values.put("ext_storage", downloadInfo.extStorage ? 1 : 0);
        values.put("unzip", downloadInfo.unzip ? 1 : 0);
        values.put("spare_str1", downloadInfo.spareStr1);
        values.put("spare_str2", downloadInfo.spareStr2);
        values.put("spare_boolean1", downloadInfo.spareBoolean1 ? 1 : 0);
        values.put("spare_boolean2", downloadInfo.spareBoolean2 ? 1 : 0);
        values.put("spare_int1", downloadInfo.spareInt1);
        values.put("spare_long1", downloadInfo.spareLong1);
        return values;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * A request is ready when the status is 4 and, if unzipping is requested, the unzip status is
     * 1. With unzip off, status 4 alone is enough.
     */
    public final boolean isDownloadReady() {
        if (downloadStatus == 4) {
            if (!unzip) {
                return true;
            } else {
                if (unzip && unzipStatus == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isFailed() {
        // A download status of 5 or an unzip status of 2 counts as failed, whatever the other
        // status holds.
        return downloadStatus == 5 || unzipStatus == 2;
    }

    public final float getProgress() {
        // A zero total returns 0 instead of dividing by zero. Otherwise, 512 of 2048 bytes gives
        // 25.0. The result is clamped to 0..100, so a downloaded size above the total still reads
        // 100.
        if (totalSize != 0) {
            return Math.min(100f, Math.max(downloadSize / (float) totalSize * 100f, 0f));
        }
        return 0;
    }

    public final String getFileId(){
        return fileId;
    }

    @Override
    public String toString() {
        // Prints the state with m-prefixed labels and includes the nested DownloadInfo's own
        // string.
        return "DownloadRequest{" +
                "mId=" + id +
                ", mDownLoadUrl='" + downloadUrl + '\'' +
                ", mPath='" + path + '\'' +
                ", mTotalSize=" + totalSize +
                ", mDownloadSize=" + downloadSize +
                ", mDownloadStatus=" + downloadStatus +
                ", mUnzip=" + unzip +
                ", mUnZipStatus=" + unzipStatus +
                ", mRetryCount=" + retryCount +
                ", mErrorCode=" + errorCode +
                ", mDownloadInfo=" + downloadInfo +
                ", mUpdateTime=" + updateTime +
                '}';
    }
}
