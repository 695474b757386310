package com.cmcm.util;

import android.content.Context;
import android.net.Uri;

import com.cm.common.util.BackgroundThread;

/**
 * The deferred deep link of an install (the link that brought the user before the app was
 * installed), as Facebook's ad service keeps it. That service can't be reached from this build
 * (see the Facebook stand-in in the README): a fetch completes, on a background thread, with no
 * link, and the caller goes on as for an organic install.
 */
public class FaceBookDeepLinkData {
    public Uri targetUri;
    public String ref;

    public interface FaceBookDeepLinkCallBack {
        void onDeepLinkFetched(FaceBookDeepLinkData data);
    }

    public static void fetchDeferredAppLink(Context context, final FaceBookDeepLinkCallBack callBack) {
        if (callBack == null) {
            return;
        }
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                callBack.onDeepLinkFetched(null);
            }
        });
    }
}
