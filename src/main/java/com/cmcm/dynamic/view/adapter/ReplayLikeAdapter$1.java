package com.cmcm.dynamic.view.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.cmcm.dynamic.presenter.bo.LikeBO;
import com.cmcm.livesdk.CalvaTraClient;

/**
 * Opens the liker's profile page.
 */
class ReplayLikeAdapter$1 implements OnClickListener {
    final /* synthetic */ ReplayLikeAdapter this$0;
    final /* synthetic */ LikeBO val$like;

    ReplayLikeAdapter$1(ReplayLikeAdapter adapter, LikeBO like) {
        this.this$0 = adapter;
        this.val$like = like;
    }

    public void onClick(View view) {
        CalvaTraClient.getInstance().liveInterface.startVideoPlayer(this.this$0.context, this.val$like.userId, null, 10,true);
    }
}
