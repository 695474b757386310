package com.cm.common.download;

/**
 * Told each change of a download request's state (downloadStatus, the unzip). The callers name
 * the callback variously; DownloadUtil calls each name, and an observer implements the one it uses.
 */
public interface DownloadObserver {
    default void onDownloadStateChanged(DownloadRequest request) {
    }

    default void onDownloadChanged(DownloadRequest request) {
    }

    default void onDownloadResult(DownloadRequest request) {
    }

    default void onStateChanged(DownloadRequest request) {
    }
}
