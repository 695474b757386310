/*
 * Describes one download job: source URL, storage path, retry and priority settings, business type
 * and id, and unzip options. A Builder collects the values, some under alternative field names,
 * and the constructor resolves those names and fills in defaults. DownloadRequest stores these
 * fields as database columns and rebuilds the object through the same Builder.
 */
package com.cm.common.download;

/**
 * Download file basic data
 */
public class DownloadInfo {
    /**
     * download store path
     */
    String path;
    /**
     * downLoadUrl
     */
    String downloadUrl;
    /**
     * retry total
     */
    public int retryTotal;
    /**
     * create time
     */
    long createTime;
    /**
     * priority, default is 1
     */
    int priority;
    /**
     * business type
     */
    public String type;
    /**
     * business id
     */
    public String id;
    /**
     * remarks
     */
    String remarks;
    /**
     * Whether to unzip
     */
    public boolean unzip;
    /**
     * Whether to delete compressed files
     */
    public boolean delZip;
    /**
     * Whether to use external storage
     */
    boolean extStorage;
    /**
     * Output decompression file directory
     */
    public String outputDir;
    public boolean bqme;
    /**
     * Whether a file already at the path is downloaded again
     */
    public boolean overwrite = true;
    /**
     * Spare fields
     */
    public String spareStr1;
    /**
     * This field and the spare fields below are copied from the builder. DownloadRequest writes
     * them to its spare_* columns, so their values survive a reload.
     */
    public String spareStr2;
    public boolean spareBoolean1;
    public boolean spareBoolean2;
    public int spareInt1;
    public long spareLong1;

    /**
     * Each target field takes its primary builder field first and falls back to an alternative
     * name only when that is null. For the unzip booleans, any flag that is set counts.
     */
    public DownloadInfo(Builder builder) {
        downloadUrl = builder.downloadUrl;
        path = builder.path != null ? builder.path : builder.filePath;
        retryTotal = builder.retryTotal;
        // A createTime of 0 means unset, so the construction time is used. A reloaded row keeps
        // its stored time.
        if (builder.createTime == 0) {
            createTime = System.currentTimeMillis();
        } else {
            createTime = builder.createTime;
        }
        remarks = builder.remarks;
        // Unzipping is on if any of the three flags is set; for example, only isZip being true
        // still unzips.
        unzip = builder.unzip || builder.unZip || builder.isZip;
        priority = builder.priority;
        // With type null, category "game" and businessType "ad", type becomes "game". If all three
        // are null, type stays null.
        type = builder.type != null ? builder.type : builder.category != null ? builder.category : builder.businessType;
        id = builder.id != null ? builder.id : builder.key;
        overwrite = builder.overwrite;
        delZip = builder.delZip;
        bqme = builder.bqme;
        extStorage = builder.extStorage;
        // zipName is used only when outputDir is null.
        outputDir = builder.outputDir != null ? builder.outputDir : builder.zipName;
        spareStr1 = builder.spareStr1;
        spareStr2 = builder.spareStr2;
        spareBoolean1 = builder.spareBoolean1;
        spareBoolean2 = builder.spareBoolean2;
        spareInt1 = builder.spareInt1;
        spareLong1 = builder.spareLong1;
    }

    /**
     * Several defaults differ from Java's zero values: three retries, priority 1, and delZip and
     * overwrite both true.
     */
    public static class Builder {

        String path;
        private String downloadUrl;
        int retryTotal = 3;
        long createTime;
        String remarks;
        public boolean unzip;
        public int priority = 1;
        public String type;
        public String id;
        public boolean delZip = true;
        public boolean bqme;
        public boolean extStorage;
        public String outputDir;
        /** The names other callers set: the file's path, its type (category, businessType), its id
         * (key), unzipping (unZip, isZip) into zipName, and whether a present file is fetched again. */
        public String filePath;
        public String category;
        public String businessType;
        public String key;
        public boolean unZip;
        public boolean isZip;
        public String zipName;
        public boolean overwrite = true;
        public boolean allowMobile;
        public boolean showNotification;
        public boolean isUiG;

        public String spareStr1;
        public String spareStr2;
        public boolean spareBoolean1;
        public boolean spareBoolean2;
        public int spareInt1;
        public long spareLong1;

        public Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public final Builder setUnzip(boolean unzip) {
            this.unzip = unzip;
            return this;
        }

        /**
         * Puts priority back to the default of 1 after a caller has set the public field directly.
         */
        public final Builder resetPriority() {
            this.priority = 1;
            return this;
        }

        public final Builder setType(String type) {
            this.type = type;
            return this;
        }

        public final Builder setId(String id) {
            this.id = id;
            return this;
        }

        public final Builder setDelZip(boolean delZip) {
            this.delZip = delZip;
            return this;
        }

        public final Builder setBqme(boolean bqme) {
            this.bqme = bqme;
            return this;
        }

        /**
         * Each call creates a new DownloadInfo from the builder's current fields, so one builder
         * can yield several objects.
         */
        public final DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }

    @Override
    public String toString() {
        // The spare fields and overwrite are left out of this string.
        return "DownloadInfo{" +
                "downLoadUrl='" + downloadUrl + '\'' +
                ", path='" + path + '\'' +
                ", retryTotal=" + retryTotal +
                ", createTime=" + createTime +
                ", remarks='" + remarks + '\'' +
                ", unzip=" + unzip +
                ", delZip=" + delZip +
                ", priority=" + priority +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", bqme=" + bqme +
                ", extStorage=" + extStorage +
                ", outputDir='" + outputDir + '\'' +
                '}';
    }
}
