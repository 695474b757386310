package com.cmcm.dynamic.view.adapter;

import com.cmcm.user.dialog.FollowCommonManager;

/**
 * Result and change callbacks are ignored; the icon was already updated when tapped.
 */
final class ReplayLikeAdapter$2$1 implements FollowCommonManager.FollowCommonCallBack {
    final /* synthetic */ ReplayLikeAdapter$2 this$1;

    ReplayLikeAdapter$2$1(ReplayLikeAdapter$2 listener) {
        this.this$1 = listener;
    }

    @Override
    public final void onResult(Object result, boolean success) {
    }

    @Override
    public final void onFollowChanged(boolean followed) {
    }
}
