/*
 * Fetches the deferred app link an install came with and hands it, along with how long the fetch
 * took, to one registered callback. One shared instance holds the fetch start time, the last link
 * and a resolved flag. If the link arrives before any callback is registered, it is held and
 * delivered by setCallback instead, and the flag is then cleared so it goes out only once. Fixed
 * link strings are built when the class loads.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.net.Uri;

import com.app.infoc.ChannelUtils;
import com.cm.crash.Env;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.util.FaceBookDeepLinkData;

public class DeepLinkChecker {
    public static final String fbLinkUrl;
    public static final String quizIdLink;
    public static final String quizInLink;
    public static final String quizTwLink;
    public static final String quizUsLink;
    private static DeepLinkChecker instance;
    public static final String triviaInUrl;
    public static final String triviaUrl;
    public static final String vietnamVideoLink;
    IDeepLinkCallback callback;
    Uri deepLink;
    long elapsedTime;
    boolean linkResolved;
    Activity activity;
    long startTime;

    static {
        StringBuilder stringBuilder = new StringBuilder("calvatra://");
        stringBuilder.append(Env.getPackageName2());
        stringBuilder.append("/fblink");
        fbLinkUrl = stringBuilder.toString();
        stringBuilder = new StringBuilder("calvatra://");
        stringBuilder.append(Env.getPackageName2());
        stringBuilder.append("/video_vietnam");
        vietnamVideoLink = stringBuilder.toString();
        stringBuilder = new StringBuilder("calvatra://");
        stringBuilder.append(Env.getPackageName2());
        stringBuilder.append("/quizbiz_tw");
        quizTwLink = stringBuilder.toString();
        stringBuilder = new StringBuilder("calvatra://");
        stringBuilder.append(Env.getPackageName2());
        stringBuilder.append("/quizbiz_us");
        quizUsLink = stringBuilder.toString();
        stringBuilder = new StringBuilder("calvatra://");
        stringBuilder.append(Env.getPackageName2());
        stringBuilder.append("/quizbiz_in");
        quizInLink = stringBuilder.toString();
        stringBuilder = new StringBuilder("calvatra://");
        stringBuilder.append(Env.getPackageName2());
        stringBuilder.append("/quizbiz_id");
        quizIdLink = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(ServerAddressUtils.getWebHost());
        stringBuilder.append("/activity/2017/trivia-in/index.html");
        triviaInUrl = stringBuilder.toString();
        stringBuilder = new StringBuilder();
        stringBuilder.append(ServerAddressUtils.getWebHost());
        stringBuilder.append("/activity/2017/trivia/index.html");
        triviaUrl = stringBuilder.toString();
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * second check inside the lock covers a thread that waited while another thread was creating
     * it.
     */
    public static DeepLinkChecker getInstance() {
        if (instance == null) {
            synchronized (DeepLinkChecker.class) {
                if (instance == null) {
                    instance = new DeepLinkChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Asks, once at start, for the deferred deep link that an install came with; the answer goes
     * to the callback, or waits for one (see setCallback).
     */
    public final void checkFromDeepLink(Activity activity) {
        this.activity = activity;
        // startTime is the base for elapsedTime, and clearing linkResolved drops any undelivered
        // link left from an earlier check.
        this.startTime = System.currentTimeMillis();
        this.linkResolved = false;
        FaceBookDeepLinkData.fetchDeferredAppLink(activity, new DeferredLinkCallback(this));
    }

    public final void setCallback(IDeepLinkCallback c) {
        this.callback = c;
        // deliver a link that was resolved before the callback was set
        if (this.linkResolved) {
            if (this.callback != null) {
                this.callback.onDeepLinkResult(this.deepLink, this.elapsedTime);
            }
            this.linkResolved = false;
        }
    }

    public interface IDeepLinkCallback {
        void onDeepLinkResult(Uri uri, long elapsedTime);
    }

    static final class DeferredLinkCallback implements FaceBookDeepLinkData.FaceBookDeepLinkCallBack {
        final DeepLinkChecker checker;

        DeferredLinkCallback(DeepLinkChecker checker) {
            this.checker = checker;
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
                // The match is a substring test, so the Vietnam video link with any suffix or
                // query still saves the channel id.
                if (deepLink.toString().contains(DeepLinkChecker.vietnamVideoLink)) {
                    ChannelUtils.saveChannelId(310108);
                }
            }
            // The flag is set to true only when no callback is listening yet; otherwise it is set
            // to false, so setCallback does not deliver the same link a second time.
            checker.linkResolved = checker.callback == null;
            // Elapsed time is measured from checkFromDeepLink: a start at 1000 ms and a reply at
            // 1350 ms gives 350.
            checker.elapsedTime = System.currentTimeMillis() - checker.startTime;
            if (checker.callback != null) {
                // A registered callback gets the link from this reply, which may be null, and not
                // the stored field.
                checker.callback.onDeepLinkResult(deepLink, checker.elapsedTime);
            }
        }
    }
}
