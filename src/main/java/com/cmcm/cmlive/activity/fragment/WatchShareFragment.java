package com.cmcm.cmlive.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.live.utils.ShareMgr;

/**
 * The share panel of a room being watched: it shares the room's video (or a screenshot of it,
 * mode 1) to the target tapped, shows how often the room was shared, and tells the room when a
 * share went out and when the panel closes.
 */
public class WatchShareFragment extends DirectShareUIFragment {
    /** Where the panel was opened (2 a room, 15 an audio room, 23 a replay in a feed). */
    public int shareFrom;
    /** What the room shares (6, 8 or 24 in an audio room). */
    public int shareMode;
    /** Where the video room opened the panel (its report source; shareFrom under the audio room's name). */
    public int shareSource;
    /** What the video room shares (1 the room, 6 after a recording, 8 a capture; shareMode under the audio room's name). */
    public int shareScene;
    /** The panel's share manager, for results that come to the room. */
    public ShareMgr shareManager;
    protected int scheme = 512;
    protected VideoDataInfo videoInfo;
    protected int videoMode;
    private OnShareCallback shareCallback;
    private View rootView;
    private TextView shareCountView;
    private boolean showing;

    public interface OnShareCallback {
        void onShared();

        void onDismiss();

        void onShareType(int type);

        void onLikeStateChanged(boolean hasLike);
    }

    public void setOnShareCallback(OnShareCallback callback) {
        this.shareCallback = callback;
    }

    /** @param mode 0 the room's video, 1 a screenshot of it */
    public void setVideoInfo(VideoDataInfo info, int mode) {
        this.videoInfo = info;
        this.videoMode = mode;
    }

    public void bindVideo(boolean show, VideoDataInfo info, int mode) {
        setVideoInfo(info, mode);
        setShowing(show);
    }

    /** What the video room shares, and its video: shown at once. */
    public void show(boolean videoReady, VideoDataInfo info, int mode) {
        setShareData(videoReady, info, mode);
        setShowing(true);
    }

    /** The video room's video (a copy with its capture or trivia text, mode 1 a screenshot). */
    public void setShareData(boolean videoReady, VideoDataInfo info, int mode) {
        setVideoInfo(info, mode);
    }

    /** The targets laid out again for what is shared now (its scheme may have changed). */
    public void refreshShareContent() {
        if (rootView != null) {
            shareMgr = new ShareMgr(this, getShareType());
            shareManager = shareMgr;
            initShareView(rootView);
        }
    }

    /** The video room's name for setScheme. */
    public void setShareFlag(int flag) {
        setScheme(flag);
    }

    /** What is shared: 512 a live, 518 a replay, 528 or 530 a game. */
    public void setScheme(int scheme) {
        this.scheme = scheme == 0 ? 512 : scheme;
    }

    /** A replay shared from a feed. */
    public void showReplayShare() {
        this.scheme = 518;
    }

    public void setShareCount(int count) {
        if (shareCountView != null) {
            shareCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            shareCountView.setText(String.valueOf(count));
        }
    }

    /** The video room's names for setShareCount. */
    public void setBonusCount(int count) {
        setShareCount(count);
    }

    public void updateShareCount(int count) {
        setShareCount(count);
    }

    public void setShowing(boolean show) {
        boolean wasShowing = showing;
        showing = show;
        if (rootView != null) {
            rootView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (wasShowing && !show && shareCallback != null) {
            shareCallback.onDismiss();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isAlive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /** A short video being downloaded for a share is dropped. */
    public void cancelDownload() {
        setLoadingVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_share_user, container, false);
        rootView.findViewById(R.id.dlg_save_qrcard).setVisibility(View.GONE);
        shareCountView = (TextView) rootView.findViewById(R.id.share_count);
        shareMgr = new ShareMgr(this, getShareType());
        shareManager = shareMgr;
        initShareView(rootView);
        rootView.setVisibility(showing ? View.VISIBLE : View.GONE);
        return rootView;
    }

    @Override
    public VideoDataInfo getVideoDataInfo() {
        return videoInfo;
    }

    @Override
    public int getShareType() {
        return scheme;
    }

    @Override
    public int getReportSource() {
        return shareSource != 0 ? shareSource : shareFrom;
    }

    @Override
    public int getReportSubType() {
        return shareScene != 0 ? shareScene : shareMode;
    }

    @Override
    public void onShareResult(int platform) {
        setLoadingVisible(false);
        if (shareCallback != null) {
            shareCallback.onShareType(platform);
            shareCallback.onShared();
        }
    }

    @Override
    public void setLoadingVisible(boolean show) {
        if (rootView != null) {
            rootView.setEnabled(!show);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareMgr != null) {
            shareMgr.onActivityResult(requestCode, resultCode, data);
        }
    }
}
