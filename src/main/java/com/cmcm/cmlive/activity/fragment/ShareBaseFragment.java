/*
 * Base fragment that shares a video through a ShareMgr, creating the manager on the first share
 * and reusing it afterwards. Activity results are passed on to the manager so share flows that
 * return through onActivityResult can complete.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Intent;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.user.fra.BaseFra;

/**
 * Fragment 分享视频用
 */
public class ShareBaseFragment extends BaseFra {
    private VideoDataInfo videoData = null;
    /*BaseShareModule分享逻辑*/
    protected ShareMgr shareMgr = null;

    public interface ILiveShareCallBack {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after a share has created the manager.
        if (shareMgr != null) {
            shareMgr.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*分享视频*/
    public final void shareVideo(VideoDataInfo videoDataInfo, int range, int shareType) {
        // The manager is built with the first call's shareType and kept, so later calls with
        // another type reuse it.
        if (shareMgr == null) {
            shareMgr = new ShareMgr(this, shareType);
        }

        BaseShareModule.LiveShareData shareData = new BaseShareModule.LiveShareData();
        shareData.videoInfo = videoDataInfo;
        shareData.shareType = shareType;
        shareData.shareSource = range;
        shareData.withSpecial = false;
        // Share type 512 gets version 1 and title 3; every other type gets version 2 and title 4.
        shareData.shareVersion = shareType == 512 ? 1 : 2;
        shareData.shareTitle = shareType == 512 ? 3 : 4;
        shareData.shareSubtitle = 0;
        // The subtitle is 0 with no video, 2 for a live video, 5 for a short video and 1 for any
        // other video.
        if (videoDataInfo != null) {
            if (videoDataInfo.isLive()) {
                shareData.shareSubtitle = 2;
            } else {
                if (videoDataInfo.isShortVideo()) {
                    shareData.shareSubtitle = 5;
                } else {
                    shareData.shareSubtitle = 1;
                }
            }
        }
        if (shareMgr == null) {
            shareMgr = new ShareMgr(this, shareData.shareType);
        }
        shareMgr.share(shareData);
    }
}
