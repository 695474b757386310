package com.cmcm.user.recommend.view.adapter;

import android.text.TextUtils;
import android.view.View;

import com.cmcm.user.AnchorAct;
import com.cmcm.user.account.AccountInfo;

/**
 * Click handler for the round cover in mode 1. It opens the account's profile when an anchor ID
 * exists and does nothing for an empty one.
 */
class RecommendViewAdapterNew$2 implements View.OnClickListener {
    final RecommendViewAdapterNew adapter;
    final AccountInfo account;

    RecommendViewAdapterNew$2(RecommendViewAdapterNew adapter, AccountInfo account) {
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
