/*
 * Declares the sharing operations a caller can ask for: checking and starting video shares,
 * sharing live streams, text, images and captured bitmaps, and sending items to named social
 * services. It also covers share dialogs, pending, active and cancelled share state, reset and
 * clean-up, and forwarding of activity results. Most calls take the Fragment they act from. The
 * two nested callback interfaces carry results back from the Facebook, direct and VK share calls.
 */
package com.cmcm.live.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.user.snsUtils.SnsBaseFragment;

public interface IShareDelegate {
    void prepareShareVideo(VideoDataInfo dataInfo, Fragment fragment);

    boolean canShareVideo(VideoDataInfo dataInfo, Fragment fragment);

    void startVideoShare(VideoDataInfo dataInfo, Fragment fragment);

    void startVideoShareWithType(VideoDataInfo dataInfo, Fragment fragment, int fromType);

    void showShareDialog(Fragment fragment);

    /** Shares what the fragment shows. */
    void shareFragment(Fragment fragment);

    void dismissShareDialog(Fragment fragment);

    void cancelShare();

    boolean hasPendingShare();

    boolean isSharing();

    boolean isShareCancelled();

    void bindFragment(Fragment fragment);

    void reset();

    /**
     * Takes the same arguments as Activity.onActivityResult, so a host screen can pass its results
     * on.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void clearShareState();

    void notifyShareDone();

    Bitmap captureShareImage(Fragment fragment);

    Bitmap captureShareThumbnail(Fragment fragment);

    String saveBitmap(Bitmap bmp);

    String getShareUrl();

    boolean canShareToFacebook(Fragment fragment);

    void shareVideo(Fragment fragment, VideoDataInfo dataInfo);

    /**
     * The extra int, path and text let a caller attach an edited video file and a caption to the
     * share.
     */
    void shareVideoWithText(Fragment fragment, VideoDataInfo dataInfo, int videoEditor, String videoPath, String text);

    boolean canShareToWhatsApp(Fragment fragment);

    boolean canShareToInstagram(Fragment fragment);

    boolean canShareToLine(Fragment fragment);

    boolean canShareToTwitter(Fragment fragment);

    boolean canShareToSystem(Fragment fragment);

    /**
     * The second VideoDataInfo is passed next to the first, and results arrive on the given
     * FBCallback.
     */
    void shareToFacebook(VideoDataInfo dataInfo, Fragment fragment, VideoDataInfo origInfo, FBCallback callback, String videoPath, String text);

    void shareToVk(Activity activity, VKCallback callback);

    void shareLive(VideoDataInfo dataInfo, Fragment fragment, BaseShareModule.LiveShareData shareData, String shareFlag, int shareType);

    /**
     * The isLive flag and shareType pick which kind of share the DirectShareData describes.
     */
    void shareDirect(BaseShareModule.DirectShareData shareData, Fragment fragment, VideoDataInfo dataInfo, FBCallback callback, int shareType, boolean isLive);

    void shareDirectLive(BaseShareModule.DirectShareData shareData, BaseShareModule.LiveShareData liveShareData, String shareFlag);

    void shareText(Fragment fragment, String text, String title);

    void shareImage(Fragment fragment, String imagePath, Uri imageUri, String shareUrl);

    void shareTextWithImage(Fragment fragment, String text, String title, Uri imageUri);

    /**
     * The result of this share is reported to the given BaseShareModule.IShareResult, not to a
     * return value.
     */
    void shareBitmapWithResult(VideoDataInfo dataInfo, Bitmap bmp, FragmentManager fm, Fragment fragment, BaseShareModule.IShareResult result, String videoPath, String title);

    void askPublish(Fragment fragment, SnsBaseFragment.ISNSAskPublishCallback callback);

    boolean isAvailable();

    /**
     * Used by shareToFacebook and shareDirect: onStart, onSuccess and onCancel carry no data, and
     * onError passes the fragment and an int error type.
     */
    public interface FBCallback {
        void onError(Fragment fragment, int errorType);

        void onSuccess();

        void onCancel();

        void onStart();
    }

    /**
     * Used by shareToVk, whose outcome arrives as a single String code.
     */
    public interface VKCallback {
        void onComplete(String code);
    }
}
