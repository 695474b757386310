package com.cmcm.cmlive.activity.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.cmlive.activity.DeepLinkChecker;
import com.cmcm.live.utils.GotoStaticUtil;

/**
 * A deep link that an ad or an install came with ("calvatra://package/fblink?page=N&..."): it
 * opens the page N of the app (1 going live, 6 a video by "vid", 7 a web page by "url").
 */
public class FBDeepLinkGoToAdapter implements GotoPage {
    private final int pageId;

    public FBDeepLinkGoToAdapter(Uri uri) {
        this.pageId = pageOf(uri);
    }

    private static int pageOf(Uri uri) {
        if (!canHandle(uri)) {
            return -1;
        }
        try {
            return Integer.parseInt(uri.getQueryParameter("page"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A deep link of this app. */
    public static boolean canHandle(Uri uri) {
        return uri != null && uri.toString().startsWith(DeepLinkChecker.fbLinkUrl)
                && !TextUtils.isEmpty(uri.getQueryParameter("page"));
    }

    /** A deep link that opens a page the app has. */
    public static boolean canGoTo(Uri uri) {
        int page = pageOf(uri);
        return page == 1 || page == 6 || page == 7;
    }

    @Override
    public GotoStaticUtil.TYPE getType() {
        return pageId == -1 ? GotoStaticUtil.TYPE.ERROR : GotoStaticUtil.TYPE.INNER;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public GotoStaticUtil.SOURCE getSource() {
        return GotoStaticUtil.SOURCE.FB_DEEPLINK;
    }
}
