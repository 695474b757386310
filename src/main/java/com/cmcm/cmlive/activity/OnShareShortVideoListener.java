package com.cmcm.cmlive.activity;

/**
 * Shows the download of a short video that is being shared: the dialog, and its progress.
 */
public interface OnShareShortVideoListener {
    void showShortDownloadDialog(boolean show);

    void updateProgress(int progress);
}
