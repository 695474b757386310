/*
 * Supplies this product's flavor hooks. Facebook sign-in goes through the login helper:
 * authorizeFaceBook registers a callback and starts the login, and onFlavorActivityResult hands
 * activity results to that same helper. The Facebook SDK is initialized once, through initFlavor
 * or initFlavorContext. Both share entry points end in the same start-then-error sequence on the
 * caller's callback.
 */
package com.cmcm.calvatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.show.pages.photo.camera.face.IFaceDetect;
import com.cmcm.calvatra.login.facebook.FacebookLogin;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.live.utils.IShareDelegate;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.social.view.BO.SnsAccountBO;
import com.cmcm.util.FaceBookAuthorizeCallBack;
import com.cmcm.util.FaceBookDeepLinkData;
import com.cmcm.util.FlavorUtils;
import com.cmcm.util.OFDelegate;
import com.cmcm.vcall.record.ZegoLive;
import com.facebook.FacebookSdk;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;

/**
 * This product's flavor: Facebook for sign-in, deferred deep links and sharing, the Zego engine
 * for a room's live session, and the app's own file provider. It has no face detector and no
 * offer wall. Facebook's share dialog can't be had here, so a share reports an error.
 */
public class FlavorImpl implements FlavorUtils.FlavorDelegate {
    /** The error a share reports when Facebook's share dialog is not there. */
    static final int SHARE_UNAVAILABLE = 1;

    /**
     * Always returns null, so callers must cope without a face detector.
     */
    @Override
    public IFaceDetect createFaceDetect(Context context) {
        return null;
    }

    @Override
    public OFDelegate createOFDelegate(Activity activity, ViewGroup parent, String id, int idType, int fetchCount) {
        return null;
    }

    @Override
    public CommonIMLive createIMLive(Context context, String uid, String roomId, int roomType, boolean isHost,
                                     int supportLine, boolean useIjkVideo) {
        // Passes every argument unchanged to the Zego engine.
        return new ZegoLive(context, uid, roomId, roomType, isHost, supportLine, useIjkVideo);
    }

    @Override
    public void initFlavor() {
        initFlavorContext(ApplicationDelegate.getContext());
    }

    @Override
    public void onFlavorEvent(String action) {
        // Reports the action under the key "event"; a null action is sent as an empty string
        // rather than skipped.
        new BaseTracerImpl("kewl_fb_event").putString("event", action == null ? "" : action).report();
    }

    /** The authority of the app's file provider. */
    @Override
    public String getFlavorString() {
        // Example: an app whose package is "a.b" gets the authority "a.b.fileprovider".
        return ApplicationDelegate.getContext().getPackageName() + ".fileprovider";
    }

    @Override
    public void initFlavorContext(Context context) {
        // The check makes repeated calls harmless, and passing the application context keeps the
        // SDK from holding on to an activity.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
    }

    @Override
    public void registerFaceBookDeepLink(Activity activity, FaceBookDeepLinkData.FaceBookDeepLinkCallBack callBack) {
        FaceBookDeepLinkData.fetchDeferredAppLink(activity, callBack);
    }

    @Override
    public void directShare(Context context, BaseShareModule.DirectShareData shareData, Fragment fragment,
                            VideoDataInfo video, IShareDelegate.FBCallback callback, int feedFrom, boolean recommended) {
        // The share data, video and flags are ignored; the call only reports the error.
        shareUnavailable(fragment, callback);
    }

    @Override
    public void shareUri(Context context, Uri uri, Fragment fragment, VideoDataInfo video,
                         IShareDelegate.FBCallback callback, String tag, String category) {
        shareUnavailable(fragment, callback);
    }

    private static void shareUnavailable(Fragment fragment, IShareDelegate.FBCallback callback) {
        if (callback != null) {
            // onStart comes before onError, so the callback sees a start followed by an end as
            // with any share; with a null callback the share does nothing.
            callback.onStart();
            callback.onError(fragment, SHARE_UNAVAILABLE);
        }
    }

    @Override
    public void onFlavorActivityResult(int requestCode, int resultCode, Intent data) {
        com.cmcm.calvatra.login.util.FlavorUtils.onActivityResult(requestCode, resultCode, data);
    }

    /** Facebook's app events are not kept on this side, so there is nothing to hand over. */
    @Override
    public void releaseFlavor() {
    }

    @Override
    public void authorizeFaceBook(Activity activity, final FaceBookAuthorizeCallBack callBack) {
        // The callback is registered before facebookLogin starts, so the login result has a
        // receiver when it arrives; with a null callBack the login still runs and its outcome is
        // dropped.
        com.cmcm.calvatra.login.util.FlavorUtils.setFacebookCallback(new FacebookLogin.FaceBookLoginCallBack() {
            @Override
            public void onSuccess(SnsAccountBO accountBO, AccountInfo accountInfo) {
                if (callBack != null) {
                    // The token is read from the account object; accountInfo is not passed on.
                    callBack.onAuthorizeSuccess(accountBO, accountBO.snsAccessToken);
                }
            }

            @Override
            public void onError(int type, Object detail) {
                if (callBack != null) {
                    // Only the error detail is forwarded; the error type is dropped.
                    callBack.onAuthorizeResult(detail);
                }
            }
        });
        com.cmcm.calvatra.login.util.FlavorUtils.facebookLogin(activity, true);
    }
}
