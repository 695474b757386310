package com.cmcm.user.recommend.view.adapter;

import android.view.View;

import com.cmcm.dynamic.view.activity.RecommendFollowAct;

/**
 * Click handler for the trailing card. It opens the full recommendation screen only in list mode
 * 0.
 */
class RecommendViewAdapterNew$1 implements View.OnClickListener {
    final RecommendViewAdapterNew adapter;

    RecommendViewAdapterNew$1(RecommendViewAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View t) {
        if (adapter.listMode == 0) {
            RecommendFollowAct.launch(adapter.context);
        }
        // The card listener is checked but nothing is called on it.
        if (adapter.cardListener != null) {

        }
    }
}
