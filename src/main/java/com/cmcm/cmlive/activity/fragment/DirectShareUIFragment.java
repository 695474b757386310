package com.cmcm.cmlive.activity.fragment;

import android.view.View;
import android.widget.ImageView;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.R;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.user.fra.BaseFra;

/**
 * A share panel with its targets laid out in place (up to thirteen): each target shows the share
 * manager's icon for it, and a tap shares what {@link #getVideoDataInfo()} gives to that target.
 * The panel says what it shares (share type) and how it is reported.
 */
public abstract class DirectShareUIFragment extends BaseFra implements View.OnClickListener {
    private static final int[] TARGET_IDS = {
            R.id.dlg_uplive_share_first, R.id.dlg_uplive_share_second, R.id.dlg_uplive_share_third,
            R.id.dlg_uplive_share_fourth, R.id.dlg_uplive_share_fifth, R.id.dlg_uplive_share_sixth,
            R.id.dlg_uplive_share_seventh, R.id.dlg_uplive_share_eighth, R.id.dlg_uplive_share_ninth,
            R.id.dlg_uplive_share_tenth, R.id.dlg_uplive_share_eleventh, R.id.dlg_uplive_share_twelfth,
            R.id.dlg_uplive_share_thirteenth};

    protected ShareMgr shareMgr;
    /** The target last tapped. */
    protected int sharePlatform;
    private int[] shareTypes;

    public abstract VideoDataInfo getVideoDataInfo();

    public abstract int getShareType();

    public abstract int getReportSource();

    public abstract int getReportSubType();

    /** The share to a target went out. */
    public abstract void onShareResult(int platform);

    public abstract void setLoadingVisible(boolean show);

    /** Shows the share manager's targets in the panel's target views; the rest hide. */
    protected void initShareView(View root) {
        int[] icons = shareMgr.getShareIcons();
        shareTypes = shareMgr.getShareTypes();
        for (int i = 0; i < TARGET_IDS.length; i++) {
            View target = root.findViewById(TARGET_IDS[i]);
            if (target == null) {
                continue;
            }
            if (icons != null && shareTypes != null && i < icons.length && i < shareTypes.length) {
                if (target instanceof ImageView) {
                    ((ImageView) target).setImageResource(icons[i]);
                }
                target.setVisibility(View.VISIBLE);
                target.setOnClickListener(this);
            } else {
                target.setVisibility(View.GONE);
            }
        }
    }

    /** The panel under a QR card: the same targets. */
    protected void initQrShareView(View root) {
        initShareView(root);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TARGET_IDS.length; i++) {
            if (TARGET_IDS[i] == v.getId() && shareTypes != null && i < shareTypes.length) {
                sharePlatform = shareTypes[i];
                share(sharePlatform);
                return;
            }
        }
    }

    private void share(int platform) {
        if (shareMgr == null) {
            return;
        }
        setLoadingVisible(true);
        BaseShareModule.LiveShareData data = new BaseShareModule.LiveShareData();
        data.shareType = getShareType();
        data.videoInfo = getVideoDataInfo();
        data.shareSource = platform;
        data.shareFrom = getReportSource();
        data.shareMgr = shareMgr;
        shareMgr.share(data);
        onShareResult(platform);
    }
}
