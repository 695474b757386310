package com.cmcm.user.fra;

import android.view.View;

import com.cm.util.PostALGDataUtil;
import com.cmcm.user.vip.VipActivity;

class LiveRecordFragment$5 implements View.OnClickListener {
    final LiveRecordFragment fragment;

    LiveRecordFragment$5(LiveRecordFragment fragmentx) {
        this.fragment = fragmentx;
    }

    @Override
    public void onClick(View v) {
        // Logs the VIP buy click, opens the VIP screen and closes the current activity.
        PostALGDataUtil.reportClick(4026);
        VipActivity.start(this.fragment.getContext());
        this.fragment.getActivity().finish();
    }
}
