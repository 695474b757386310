package com.cmcm.cmlive.activity.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.live.utils.ShareMgr;
import com.cmcm.user.fra.BaseFra;

import java.util.ArrayList;
import java.util.List;

/**
 * A page that offers to share the live before it starts: a row of the share manager's targets,
 * of which one may be chosen (tapping it again clears the choice). The choice of the last live is
 * offered again. The live is shared to the chosen target when it starts.
 */
public class PreShareBaseFragment extends BaseFra {
    public Activity attachedActivity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected ShareMgr shareMgr;
    protected BaseShareModule.LiveShareData shareData = new BaseShareModule.LiveShareData();
    protected List<ShareItem> shareItems = new ArrayList<>();
    /** The chosen target's index, -1 for none. */
    protected int selectedShareIndex = -1;
    /** The live was shared on start and its result is awaited. */
    protected boolean sharePending;
    public VideoDataInfo videoDataInfo;
    /** Where the live was started from, for the start reports. */
    public LiveInfo liveInfo;
    /** The place the host's live shows. */
    public String locationName;

    /** A share target of the row. */
    public static class ShareItem {
        public int type;
        public ImageView view;
    }

    public static class LiveInfo {
        public int reportSource;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachedActivity = activity;
    }

    public boolean isActivityAlive() {
        return attachedActivity != null && !attachedActivity.isFinishing() && isAdded();
    }

    /** A target is chosen: the live will be shared to it. */
    public boolean isShareEnabled() {
        return selectedShareIndex != -1;
    }

    /** Fills the row with the share manager's targets and offers the last live's choice again. */
    protected void initShareViews(View container) {
        if (!(container instanceof ViewGroup) || shareMgr == null) {
            return;
        }
        ViewGroup row = (ViewGroup) container;
        row.removeAllViews();
        shareItems.clear();
        int[] icons = shareMgr.getShareIcons();
        int[] types = shareMgr.getShareTypes();
        for (int i = 0; icons != null && types != null && i < icons.length && i < types.length; i++) {
            ShareItem item = new ShareItem();
            item.type = types[i];
            item.view = new ImageView(row.getContext());
            item.view.setImageResource(icons[i]);
            final int index = i;
            item.view.setOnClickListener(v -> selectShareType(selectedShareIndex == index ? -1 : index));
            row.addView(item.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            shareItems.add(item);
        }
        int last = ServiceConfigManager.getInstance(row.getContext()).getInt("last_share_type", -1);
        selectedShareIndex = last >= 0 && last < shareItems.size() ? last : -1;
        refreshShareViews(false, true);
    }

    /** Chooses a target by its index (-1 none) and shows the choice. */
    protected void selectShareType(int index) {
        selectedShareIndex = index;
        refreshShareViews(false, true);
    }

    /** A page with a start button names the chosen target on it; this row has none. */
    protected void updateStartButtonText(int index) {
    }

    /** Runs on the main thread, after what is queued there. */
    protected void postToUi(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Shows the choice. Coming back from a share that went out (pending) through a target that
     * leaves the app, the choice is not kept.
     */
    protected void refreshShareViews(boolean pending, boolean keepChoice) {
        if (pending && !keepChoice) {
            selectedShareIndex = -1;
        }
        for (int i = 0; i < shareItems.size(); i++) {
            ShareItem item = shareItems.get(i);
            if (item.view != null) {
                item.view.setSelected(i == selectedShareIndex);
                item.view.setAlpha(i == selectedShareIndex ? 1f : 0.5f);
            }
        }
    }
}
