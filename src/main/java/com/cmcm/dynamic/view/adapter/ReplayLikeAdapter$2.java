package com.cmcm.dynamic.view.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.dynamic.presenter.bo.LikeBO;
import com.cmcm.livesdk.R;
import com.cmcm.user.dialog.FollowCommonManager;

/**
 * Toggles following optimistically, updating status and icon before the request.
 */
class ReplayLikeAdapter$2 implements OnClickListener {
    final /* synthetic */ LikeBO val$like;
    final /* synthetic */ ReplayLikeAdapter this$0;

    ReplayLikeAdapter$2(ReplayLikeAdapter adapter, LikeBO like) {
        this.this$0 = adapter;
        this.val$like = like;
    }

    public void onClick(View view) {
        // Acts only in a BaseActivity with network ready; otherwise the tap is dropped.
        if (this.this$0.context instanceof BaseActivity && ((BaseActivity)this.this$0.context).checkNetworkReady()) {
            boolean b = false;
            // A tag that matches neither icon still sends an unfollow request, since b stays
            // false.
            if ((int)view.getTag() == R.drawable.icon_list_following) {
                this.val$like.followStatus = 50009;
                ReplayLikeAdapter.setFollowIcon((ImageView)view, R.drawable.follow);
            } else if ((int)view.getTag() == R.drawable.follow) {
                // 50001 matches the following check used when rebinding.
                this.val$like.followStatus = 50001;
                ReplayLikeAdapter.setFollowIcon((ImageView)view, R.drawable.icon_list_following);
                b = true;
            }

            FollowCommonManager.follow(this.val$like.userId, b, new ReplayLikeAdapter$2$1(this));
        }
    }
}
