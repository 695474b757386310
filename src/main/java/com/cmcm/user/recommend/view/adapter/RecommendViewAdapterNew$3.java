package com.cmcm.user.recommend.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;

/**
 * Click handler for the animated cover in mode 0. It opens the profile just like the round cover,
 * and an empty anchor ID does nothing.
 */
class RecommendViewAdapterNew$3 implements View.OnClickListener {
    final RecommendViewAdapterNew adapter;
    
    final AccountInfo account;

    RecommendViewAdapterNew$3(RecommendViewAdapterNew adapter, AccountInfo account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override
    public void onClick(View t) {
        String anchorId = account.uid;
        if (!TextUtils.isEmpty(anchorId)) {
            AnchorAct.startWithVideo(adapter.context, anchorId, null, 6, true);
        }
        if (adapter.cardListener != null) {

        }
    }
}
