/*
 * Fills the base share panel from the fragment's arguments. onCreateView hides the save-card view,
 * builds a share manager for this panel's share type and lays out the targets. Each tap then
 * shares a fresh VideoDataInfo built from the arguments. Loading is shown by disabling the root
 * view, which is enabled again as soon as the base's share call returns.
 */
package com.cmcm.cmlive.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.live.utils.ShareMgr;

/**
 * Shares another user's page: its link ("share_url") and picture ("share_capture") come as the
 * fragment's arguments.
 */
public class OtherShareFragment extends DirectShareUIFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frg_share_user, container, false);
        root.findViewById(R.id.dlg_save_qrcard).setVisibility(View.GONE);
        // The manager must exist before initShareView, which reads its icons and share types; the
        // base's share() also returns early while it is null.
        shareMgr = new ShareMgr(this, getShareType());
        initShareView(root);
        return root;
    }

    @Override
    public VideoDataInfo getVideoDataInfo() {
        // Built anew on every tap, so changed arguments show up in the next share; with no
        // arguments neither the link nor the picture is set, but syncFields still runs.
        VideoDataInfo info = new VideoDataInfo("");
        Bundle args = getArguments();
        if (args != null) {
            info.shareInfo.access_shareurl(args.getString("share_url"), 2);
            info.shareInfo.access_videocapture(args.getString("share_capture"), 2);
        }
        info.syncFields();
        return info;
    }

    @Override
    public int getShareType() {
        return 524;
    }

    @Override
    public int getReportSource() {
        return 27;
    }

    @Override
    public int getReportSubType() {
        return 1;
    }

    @Override
    public void onShareResult(int platform) {
        setLoadingVisible(false);
    }

    @Override
    public void setLoadingVisible(boolean show) {
        // getView() is null before onCreateView returns and after the view is destroyed; show true
        // disables the root and false enables it again.
        if (getView() != null) {
            getView().setEnabled(!show);
        }
    }
}
