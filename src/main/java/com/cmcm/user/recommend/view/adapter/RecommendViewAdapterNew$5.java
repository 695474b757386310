package com.cmcm.user.recommend.view.adapter;

import android.widget.TextView;

import com.cm.common.run.MainThreadHandler;
import com.cmcm.user.account.AnchorFriend;
import com.cmcm.user.dialog.FollowCommonManager;

/**
 * Follow request callback. All UI work is posted to the main thread, because the callback may
 * arrive on another thread.
 */
final class RecommendViewAdapterNew$5 implements FollowCommonManager.FollowCommonCallBack {
    final RecommendViewAdapterNew adapter;
    final TextView button;
    final AnchorFriend friend;
    RecommendViewAdapterNew$5(RecommendViewAdapterNew adapter, TextView button, AnchorFriend friend) {
        this.adapter = adapter;
        this.button = button;
        this.friend = friend;
    }

    @Override
    public final void onResult(Object data, final boolean success) {
        MainThreadHandler.post(new Runnable() {
            public final void run() {
                // Makes the button clickable again in every case, undoing the block set when it
                // was tapped.
                button.setClickable(true);
                if(success){
                    // ship is set from the success flag alone: success means followed, failure
                    // means 0, even when the request was an unfollow.
                    friend.ship = 1;
                }else {
                    friend.ship = 0;
                }
                adapter.bindFollowButton(button,friend);
                if (adapter.favorListener != null) {

                }
            }
        });
    }

    @Override
    public final void onFollowChanged(boolean isOldFollowState) {
        MainThreadHandler.post(new Runnable() {
            public final void run() {
                button.setClickable(true);
            }
        });
    }
}
