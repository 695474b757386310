package com.cm.common.download;

/**
 * Told, by the url, how one download goes: started, its progress, and its end (done, failed or
 * cancelled).
 */
public interface DownloadListener {
    void onDownloadStart(String url);

    void onDownloadProgress(String url, long read, long total);

    void onDownloadSuccess(String url);

    void onDownloadFailed(String url);

    void onDownloadCancel(String url);
}
