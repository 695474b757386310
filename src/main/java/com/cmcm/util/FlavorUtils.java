/*
 * Offers static entry points that forward flavor-specific features to one FlavorDelegate: face
 * detection, IM live creation, sharing, deep-link registration, Facebook authorization and
 * activity results. The delegate is a FlavorImpl created when the class loads and shared by every
 * call, so changing the implementation means changing that one field. A few methods never reach
 * the delegate and return fixed values instead.
 */
package com.cmcm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cm.show.pages.photo.camera.face.IFaceDetect;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.live.utils.IShareDelegate;
import com.cmcm.calvatra.FlavorImpl;
import com.ralviria.recordlib.service.model.processor.CommonIMLive;

public class FlavorUtils {

    /**
     * The contract the flavor implementation fulfils; each forwarding method of FlavorUtils calls
     * exactly one of these with its arguments in the same order.
     */
    public interface FlavorDelegate {
        IFaceDetect createFaceDetect(Context context);

        OFDelegate createOFDelegate(Activity activity, ViewGroup parent,String id, int idType, int fetchCount);

        CommonIMLive createIMLive(Context context,String url ,String topic,int roomid,boolean enabled,int encType,boolean debug);

        void initFlavor();

        void onFlavorEvent(String action);

        String getFlavorString();

        void initFlavorContext(Context context);

        void registerFaceBookDeepLink(Activity activity,
                FaceBookDeepLinkData.FaceBookDeepLinkCallBack callBack);

        void directShare(Context context, BaseShareModule.DirectShareData pageId,
                Fragment fragment, VideoDataInfo contentId, IShareDelegate.FBCallback hashTag,int feedFrom,boolean recommended);

        void shareUri(final Context context, final Uri uri,Fragment fragment, VideoDataInfo video_id, IShareDelegate.FBCallback callback, String tag, String category);

        void onFlavorActivityResult(int requestCode, int resultCode, Intent data);

        void releaseFlavor();

        void authorizeFaceBook(Activity activity, final FaceBookAuthorizeCallBack callBack);

    }

    /**
     * Static and initialized when the class loads, so the first use of any FlavorUtils method
     * constructs the FlavorImpl.
     */
    private static FlavorDelegate flavorDelegate = new FlavorImpl();

    public static IFaceDetect createFaceDetect(Context context) {
        return flavorDelegate.createFaceDetect(context);
    }

    /**
     * Always true; the delegate is not consulted.
     */
    public static boolean isFlavorEnabled() {
        return true;
    }

    public static void initFlavor() {
        flavorDelegate.initFlavor();
    }

    public static OFDelegate createOFDelegate( Activity act, ViewGroup     adContainer,
        String contentId,int idType,
        final int fetchCount)
    {
        return  flavorDelegate.createOFDelegate(act,adContainer,contentId,idType,fetchCount);
    }

    public static void onFlavorEvent(final String action) {
        flavorDelegate.onFlavorEvent(action);
    }

    public static String getFlavorString() {
        return flavorDelegate.getFlavorString();
    }

    public static void initFlavorContext(final Context context) {
        flavorDelegate.initFlavorContext(context);
    }

    public static void registerFaceBookDeepLink(Activity activity, FaceBookDeepLinkData.FaceBookDeepLinkCallBack callBack) {
        flavorDelegate.registerFaceBookDeepLink(activity, callBack);

    }

    /**
     * Arguments are forwarded by position, so contentTag arrives as the delegate's recommended
     * parameter.
     */
    public static void directShare(Context context, BaseShareModule.DirectShareData shareData, Fragment fragment,
            VideoDataInfo dataInfo, IShareDelegate.FBCallback callback, int feedFrom, boolean contentTag) {
        flavorDelegate.directShare(context, shareData, fragment, dataInfo, callback, feedFrom, contentTag);
    }

    /**
     * Arguments are forwarded by position: appId reaches the delegate's topic, debug its enabled,
     * logLevel its encType and echo its debug parameter.
     */
    public static CommonIMLive createIMLive(Context context, String url, String appId, int roomId, boolean debug, int logLevel,
            boolean echo) {
        return flavorDelegate.createIMLive(context, url, appId, roomId, debug, logLevel, echo);
    }

    /**
     * getNullIMLive and getNullIMLiveAlt always return null and stubFlavorInit does nothing; none
     * of them reaches the delegate.
     */
    public static CommonIMLive getNullIMLive() {
        return null;
    }

    public static CommonIMLive getNullIMLiveAlt() {
        return null;
    }

    public static void stubFlavorInit() {

    }

    /**
     * desc and tag reach the delegate's tag and category parameters respectively.
     */
    public static void shareUri(Context context, Uri uri, Fragment fragment,
                                VideoDataInfo args1, IShareDelegate.FBCallback callback, String desc,
                                String tag) {
        flavorDelegate.shareUri(context, uri, fragment, args1, callback, desc, tag);
    }

    public static void onFlavorActivityResult(int requestCode, int resultCode, Intent data) {
        flavorDelegate.onFlavorActivityResult(requestCode, resultCode, data);
    }

    public static void releaseFlavor() {
        flavorDelegate.releaseFlavor();
    }

    public static void authorizeFaceBook(Activity activity, FaceBookAuthorizeCallBack callBack) {
        flavorDelegate.authorizeFaceBook(activity, callBack);
    }
}
