/*
 * Finishes the watermarking step before a share. On success the watermarked file becomes the
 * video's share target; on failure the share goes out with the video unchanged. Both paths hide
 * loading first, and progress is ignored.
 */
package com.cmcm.cmlive.activity.fragment;

import com.cmcm.shortvideo.ShortVidWatermarkManager;
import com.ralviria.recordlib.service.util.BaseMediaHelper;

final class PublishShortVideoFragmentWatermarkCallback implements ShortVidWatermarkManager.ShortVidWaterMarkCallback {
    final PublishShortVideoFragment owner;
    final BaseShareModule.LiveShareData shareData;

    PublishShortVideoFragmentWatermarkCallback(final PublishShortVideoFragment fragment, final BaseShareModule.LiveShareData data) {
        this.owner = fragment;
        this.shareData = data;
    }

    @Override
    public void onWatermarkProgress(int percent) {
    }

    @Override
    public void onWatermarkDone(Object result) {
        this.owner.hideLoading();
        // The result must be an EditVideoInfo; the cast fails for anything else.
        BaseMediaHelper.EditVideoInfo info = (BaseMediaHelper.EditVideoInfo) result;
        this.shareData.videoInfo.shareUrls.access_shareurl(info.mOutputPath, 2);
        // The change is notified before sharing, so the share sees the new path.
        this.shareData.videoInfo.notifyShareChanged();
        this.owner.shareMgr.share(this.shareData);
    }

    @Override
    public void onWatermarkFailed() {
        this.owner.hideLoading();
        this.owner.shareMgr.share(this.shareData);
    }
}
