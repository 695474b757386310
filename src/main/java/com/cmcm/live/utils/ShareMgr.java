/*
 * Builds parallel arrays of share types, title resources and icon resources for one share mode,
 * and carries out a share through an IShareDelegate made by ShareUtils, falling back to an
 * ACTION_SEND chooser when no delegate is made or it reports itself unavailable. The delegate is
 * created lazily by init, which every readiness check and share calls first. unregister resets and
 * drops the delegate, so a later init creates a fresh one. onActivityResult has to be forwarded
 * here for the delegate to see results.
 */
package com.cmcm.live.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.fragment.BaseShareModule;

import java.util.HashMap;

/**
 * The share targets of one share scene (the share mode: 512 live, 515/516 watch end, 519
 * prepare, 523 short video, ...) and the share itself: through the platform share delegate
 * (ShareUtils) when one is set up, else through the system's share sheet.
 */
public class ShareMgr {
    public String topicName;
    protected Fragment fragment;
    protected int shareMode;
    /**
     * These start empty so the getters return empty arrays, not null, when the protected
     * no-argument constructor is used.
     */
    private int[] shareTypes = new int[0];
    private int[] titleIds = new int[0];
    private int[] iconIds = new int[0];
    private IShareDelegate delegate;

    protected ShareMgr() {
    }

    public ShareMgr(Fragment fragment, int shareMode) {
        this.fragment = fragment;
        this.shareMode = shareMode;
        ShareSourceConfig.ShareTargets targets = ShareSourceConfig.buildShareConfig(shareMode, 0);
        shareTypes = targets.shareTypes;
        HashMap<Integer, ShareResUtil.ShareResData> res = ShareResUtil.getShareResMap();
        titleIds = new int[shareTypes.length];
        iconIds = new int[shareTypes.length];
        for (int i = 0; i < shareTypes.length; i++) {
            ShareResUtil.ShareResData data = res.get(shareTypes[i]);
            // A label or icon from the scene's targets wins over the shared resource table, and
            // index i lines up with shareTypes[i]; a type with neither gives 0. Example: targets
            // with two labels for three types take the third title from the table.
            titleIds[i] = targets.labelIds != null && i < targets.labelIds.length ? targets.labelIds[i] : data != null ? data.titleRes : 0;
            iconIds[i] = targets.iconIds != null && i < targets.iconIds.length ? targets.iconIds[i] : data != null ? data.iconRes : 0;
        }
    }

    /** Sets up the platform share delegate ("preInit", "fbsdkInit") and binds it to the fragment. */
    public void init(String action) {
        // The delegate is created only once, but bindFragment runs on every init call with the
        // same delegate.
        if (delegate == null) {
            delegate = ShareUtils.createDelegate();
        }
        if (delegate != null && fragment != null) {
            delegate.bindFragment(fragment);
        }
    }

    public void invoke(String action) {
        init(action);
    }

    public int[] getShareTypes() {
        return shareTypes;
    }

    public int[] getShareSources() {
        return shareTypes;
    }

    public int[] getShareIds() {
        return shareTypes;
    }

    public int[] getShareIcons() {
        return iconIds;
    }

    public int[] getShareIconIds() {
        return iconIds;
    }

    public int[] getShareTitles() {
        return titleIds;
    }

    public int[] getShareTitleIds() {
        return titleIds;
    }

    /**
     * Calls init first, so readiness checks and shares work even when nobody called init
     * beforehand.
     */
    private boolean hasDelegate() {
        init("share");
        return delegate != null && delegate.isAvailable();
    }

    /** Whether Facebook (the first target of most scenes) can take a share now. */
    public boolean isPrimaryShareReady() {
        return hasDelegate() && delegate.canShareToFacebook(fragment);
    }

    public boolean isSecondaryShareReady() {
        return hasDelegate() && delegate.canShareToTwitter(fragment);
    }

    public void share(BaseShareModule.LiveShareData data) {
        if (data == null || fragment == null || fragment.getActivity() == null) {
            return;
        }
        data.shareMgr = this;
        // A share type of 0 means the caller set none, so the scene's share mode is used.
        if (data.shareType == 0) {
            data.shareType = shareMode;
        }
        // With an available delegate the share ends here; the chooser path below runs only without
        // one.
        if (hasDelegate()) {
            delegate.shareLive(data.videoInfo, fragment, data, String.valueOf(data.shareSource), data.shareType);
            return;
        }
        // Fallback path: the share data's plain text goes to the system chooser with no target
        // preselected.
        Context context = fragment.getActivity();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, data.getShareText(context));
        CommonsSDK.startActivitySafely(context, Intent.createChooser(send, null));
    }

    /** Shares the video to the target (a share type) that the tapped view stands for. */
    public void shareVideo(View view, VideoDataInfo videoInfo, int shareSource) {
        BaseShareModule.LiveShareData data = new BaseShareModule.LiveShareData();
        data.videoInfo = videoInfo;
        data.shareSource = shareSource;
        data.shareType = shareMode;
        share(data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void unregister() {
        if (delegate != null) {
            // The delegate is reset before the reference is dropped, and the next hasDelegate call
            // creates a new one.
            delegate.reset();
            delegate = null;
        }
    }

    public void release() {
        unregister();
        fragment = null;
    }
}
