/*
 * Holds one piece of state across calls: pendingShareSource. It is set when a short-video tap is
 * deferred and cleared by startShortVideoShare, which the permission result also calls. Taps from
 * the row built in onCreateView go through onTargetClicked. share then assembles the share data,
 * hands it to the manager, sends a share stat and dismisses. Activity results are forwarded to the
 * manager.
 */
package com.cmcm.cmlive.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cmcm.cmlive.activity.NetVideoStatUtils;
import com.cmcm.cmlive.activity.OnShareShortVideoListener;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.live.utils.ShareMgr;

/**
 * The share sheet of a video (or of a topic, a capture, a short video): a row of the share
 * targets that the share manager offers; a tap shares to that target. A short video is first
 * downloaded: the sheet asks its {@link #shareListener} to show the download, and the share goes
 * out on {@link #startShortVideoShare()}.
 */
public class ShareDialogFragment extends DialogFragment {
    /** What is shared (512 a live, 518 a video, 522 a capture, 525 a short video, 535 a topic...). */
    public int shareType;
    /**
     * Used as the data's shareFrom when non-zero; otherwise source is used.
     */
    public int shareFrom;
    public int source;
    public int pageFrom;
    public int sourcePage;
    public int shareFlag;
    public int contentType;
    public VideoDataInfo videoInfo;
    /**
     * Read only when videoInfo is null.
     */
    public VideoDataInfo videoDataInfo;
    public OnShareShortVideoListener shareListener;

    private ShareMgr shareMgr;
    private String shareTitle;
    /**
     * -1 means no share is waiting for the short video download.
     */
    private int pendingShareSource = -1;

    public static ShareDialogFragment newInstance() {
        return new ShareDialogFragment();
    }

    public static ShareDialogFragment newInstance(int shareType, VideoDataInfo videoInfo, int source, int pageFrom) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.shareType = shareType;
        fragment.videoInfo = videoInfo;
        fragment.source = source;
        fragment.pageFrom = pageFrom;
        return fragment;
    }

    public void setShareTitle(String title) {
        shareTitle = title;
    }

    private VideoDataInfo video() {
        return videoInfo != null ? videoInfo : videoDataInfo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.dialog_share_video, container, false);
        LinearLayout targets = (LinearLayout) root.findViewById(R.id.share_targets);
        // Built from shareType, so shareType must be set before the view is created; share uses
        // this same manager.
        shareMgr = new ShareMgr(this, shareType);
        int[] icons = shareMgr.getShareIcons();
        final int[] types = shareMgr.getShareTypes();
        // The row stops at the shorter array, and a null array leaves it empty.
        for (int i = 0; icons != null && types != null && i < icons.length && i < types.length; i++) {
            ImageView target = new ImageView(getContext());
            target.setImageResource(icons[i]);
            // Copied on each pass so each target's listener keeps its own type.
            final int shareSource = types[i];
            target.setOnClickListener(v -> onTargetClicked(shareSource));
            // Zero width with weight 1 gives every target an equal slot.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            targets.addView(target, lp);
        }
        root.findViewById(R.id.share_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, when the dialog's window exists, so the sheet sits at the bottom at full
        // width.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private void onTargetClicked(int shareSource) {
        VideoDataInfo video = video();
        // Without a listener, a short video is shared at once with no download step.
        if (video != null && video.isShortVideo() && shareListener != null) {
            // the short video is downloaded first; the share goes out when that is confirmed
            pendingShareSource = shareSource;
            shareListener.showShortDownloadDialog(true);
            return;
        }
        share(shareSource);
    }

    /** The short video is ready: it is shared to the target tapped. */
    public void startShortVideoShare() {
        // Nothing happens when no share is waiting.
        if (pendingShareSource != -1) {
            share(pendingShareSource);
            // Cleared after sharing so a second call does not share twice.
            pendingShareSource = -1;
        }
    }

    private void share(int shareSource) {
        // Covers a share made before onCreateView ran, which leaves the manager unset.
        if (shareMgr == null) {
            shareMgr = new ShareMgr(this, shareType);
        }
        BaseShareModule.LiveShareData data = new BaseShareModule.LiveShareData();
        data.shareType = shareType;
        data.videoInfo = video();
        data.shareSource = shareSource;
        // For example, shareFrom 0 with source 3 gives 3, while shareFrom 4 gives 4.
        data.shareFrom = shareFrom != 0 ? shareFrom : source;
        data.shareMgr = shareMgr;
        // Set on every share; it is null when setShareTitle was never called.
        shareMgr.topicName = shareTitle;
        shareMgr.share(data);
        // The stat is sent only for a video with a non-empty id, after the share call.
        if (data.videoInfo != null && data.videoInfo.videoId != null && !data.videoInfo.videoId.isEmpty()) {
            NetVideoStatUtils.sendShareDone(data.videoInfo.videoId);
        }
        // The sheet closes after every share; allowing state loss keeps a stopped host from
        // throwing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareMgr != null) {
            // Results reach the manager only once it exists.
            shareMgr.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and a denial leaves the share waiting.
        if (pendingShareSource != -1 && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            startShortVideoShare();
        }
    }
}
