package com.cmcm.cmlive.activity;

import android.net.Uri;

import com.app.infoc.ChannelUtils;
import com.cmcm.util.FaceBookDeepLinkData;

/**
 * Receives the fetched Facebook deep link and records the elapsed time since startTime.
 */
final class DeepLinkChecker$1 implements FaceBookDeepLinkData.FaceBookDeepLinkCallBack {
    final DeepLinkChecker checker;

    DeepLinkChecker$1(DeepLinkChecker this$0) {
        checker = this$0;
    }

    @Override
    public final void onDeepLinkFetched(FaceBookDeepLinkData data) {
        Uri deepLink;
        if (data != null) {
            deepLink = data.targetUri;
        } else {
            deepLink = null;
        }
        // A null link leaves the earlier deepLink field unchanged but still marks the link as
        // resolved when no callback is set yet.
        if (deepLink != null) {
            checker.deepLink = deepLink;
            if (deepLink.toString().contains(DeepLinkChecker.vietnamVideoLink)) {
                // A Vietnam video link saves channel id 310108.
                ChannelUtils.saveChannelId(310108);
            }
        }
        checker.linkResolved = checker.callback == null;
        checker.elapsedTime = System.currentTimeMillis() - checker.startTime;
        // If no callback is set yet, linkResolved stays true, so setCallback delivers the link
        // later.
        if (checker.callback != null) {
            checker.callback.onDeepLinkResult(deepLink, checker.elapsedTime);
        }
    }
}
