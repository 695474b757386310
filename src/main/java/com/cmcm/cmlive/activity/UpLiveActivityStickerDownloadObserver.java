/*
 * Download observer for one sticker. While the activity is alive, not finishing and not recording,
 * a change to status 4 with a successful prepareResource under stickerSrc posts applySticker to
 * the activity's handler. Otherwise the download is cancelled and removed.
 */
package com.cmcm.cmlive.activity;

import com.cm.common.download.DownloadObserver;
import com.cm.common.download.DownloadRequest;
import com.cm.common.download.DownloadUtil;
import com.cmcm.sticker.view.StickersItem;

final class UpLiveActivityStickerDownloadObserver implements DownloadObserver {
    final StickersItem sticker;
    final UpLiveActivity activity;

    UpLiveActivityStickerDownloadObserver(UpLiveActivity upLiveActivity, StickersItem stickersItem) {
        this.activity = upLiveActivity;
        this.sticker = stickersItem;
    }

    @Override
    public final void onDownloadChanged(DownloadRequest request) {
        // This runs on every download change, so a download still running when the activity is
        // destroyed, finishing or recording is stopped and dropped by URL.
        if (this.activity.destroyed || this.activity.isFinishing() || this.activity.isRecording2()) {
            DownloadUtil.getInstance().cancelDownload(this.sticker.url);
            DownloadUtil.getInstance().removeDownload(this.sticker.url);
        } else if (request.downloadStatus == 4 && DownloadUtil.getInstance().prepareResource(this.sticker.url, "stickerSrc")) {
            // applySticker runs on the handler's thread, not on the thread of the download
            // callback.
            this.activity.handler.post(new Runnable() {
                @Override
                public final void run() {
                    onStickerReady(sticker);
                }
            });
        }
    }

    private void onStickerReady(StickersItem item) {
        this.activity.applySticker(item);
    }
}
