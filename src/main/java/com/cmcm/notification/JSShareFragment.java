package com.cmcm.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cmcm.cmlive.activity.fragment.BaseShareModule;
import com.cmcm.live.utils.ShareMgr;

import org.json.JSONObject;

/**
 * The share bar of a web page (an H5 dialog or page): the page hands over what to share
 * ({"url","content","image"}), the bar shows the share targets, and a tap shares it (share type
 * 520, whose text is this page's content).
 */
public class JSShareFragment extends Fragment {
    public static final String ARG_FROM = "arg_from";
    public static final int FROM_H5 = 1;
    private static final int SHARE_TYPE_H5 = 520;

    private static String shareContent = "";
    private LinearLayout bar;
    private ShareMgr shareMgr;

    /** The text of the last page shared: its content and link. */
    public static String getShareContent() {
        return shareContent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setVisibility(View.GONE);
        shareMgr = new ShareMgr(this, SHARE_TYPE_H5);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int[] icons = shareMgr.getShareIcons();
        final int[] types = shareMgr.getShareTypes();
        for (int i = 0; i < types.length; i++) {
            ImageView icon = new ImageView(inflater.getContext());
            if (icons[i] != 0) {
                icon.setImageResource(icons[i]);
            }
            final int type = types[i];
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(type);
                }
            });
            bar.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        return bar;
    }

    /** Takes what the page wants shared; false when it is not a share description. */
    public boolean loadShareInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(json);
            String url = object.optString("url");
            String content = object.optString("content");
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(content)) {
                return false;
            }
            shareContent = TextUtils.isEmpty(url) ? content : content + " " + url;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void showShare(boolean show) {
        if (bar != null) {
            bar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void share(int shareSource) {
        BaseShareModule.LiveShareData data = new BaseShareModule.LiveShareData();
        data.shareType = SHARE_TYPE_H5;
        data.shareSource = shareSource;
        shareMgr.share(data);
    }

    @Override
    public void onDestroyView() {
        if (shareMgr != null) {
            shareMgr.release();
        }
        super.onDestroyView();
    }
}
