/*
 * Responds to the first-broadcast guide. On start it logs a tracer event, and on a state change it
 * stops the guide and resets its UI. On each gift it plays the gift animation, passes the gift to
 * the fragment and logs it. It may then show the level-up animation and start the leaderboard rank
 * view flipping. The level dialog manager is created on first need and then reused.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.base.DualTracerImpl;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.anchor.level.AnchorLevelDialogManager;
import com.torrovex.cmvideo.chat.FirstGuideInARManager;
import com.torrovex.cmvideo.chat.leaderboard.LeaderBoardRankView;
import com.calvatra.immsgmodel.GiftMsgContent;

final class ChatFraUpliveFirstGuideCallback implements FirstGuideInARManager.IFirstUpLiveGuideCallBack {
    final ChatFraUplive fragment;

    ChatFraUpliveFirstGuideCallback(ChatFraUplive uplive) {
        this.fragment = uplive;
    }

    @Override
    public final void onGuideStart() {
        if (fragment.videoInfo == null) {
            return;
        }
        BaseTracer tracer = DualTracerImpl.create("kewl_lm_onecoin").put("uid", AccountManager.getInstance().getAccountId());
        // act 1 marks the guide start, while the gift report below uses act 2; sender, gift id and
        // price are zero because there is no gift yet.
        tracer.putInt("act", 1);
        BaseTracer vidTracer = tracer.put("vid", fragment.videoInfo.vid);
        vidTracer.putInt("senduid", 0);
        vidTracer.putInt("giftid", 0);
        vidTracer.putInt("price", 0);
        vidTracer.report();
    }

    @Override
    public final void onGuideState(boolean isAction) {
        // The guide is stopped and its UI reset for any state; the fragment returns to its default
        // state only when isAction is true.
        fragment.firstGuideManager.stop();
        ChatFraUplive.resetGuideUi(fragment);
        if (isAction) {
            fragment.applyState(fragment.defaultState);
        }
    }

    @Override
    public final void onGiftReceived(GiftMsgContent msg) {
        if (msg != null) {
            fragment.playGiftAnimation(msg.getAnimationType(), msg.getGold(), msg.getTotalDiamond());
            fragment.handleGift(msg);
            // videoInfo is null-checked here, as in onGuideStart.
            if (fragment.videoInfo != null) {
                BaseTracer tracer = DualTracerImpl.create("kewl_lm_onecoin").put("uid", AccountManager.getInstance().getAccountId());
                tracer.putInt("act", 2);
                tracer.put("vid", fragment.videoInfo.vid).put("senduid", msg.getUid()).put("giftid", msg.getGiftId()).put("price", msg.getGold()).report();
            }
        }
        // This block and the rank view step below run even when msg is null.
        if (fragment.levelEnabled && fragment.levelInfo != null) {
            if (fragment.levelDialogManager == null) {
                // The click listener routes the dialog's confirm and dismiss clicks back to the
                // fragment through this callback.
                fragment.levelDialogManager = new AnchorLevelDialogManager(fragment.hostActivity, fragment.videoId, fragment.handler, new ChatFraUpliveLevelDialogClickListener(this));
            }
            fragment.levelDialogManager.showLevelUpAnim(fragment.levelInfo);
            ChatFraUplive.refreshLevelBadge(fragment);
            ChatFraUplive.refreshRankView(fragment);
        }
        if (fragment.rankView != null) {
            LeaderBoardRankView rankView = fragment.rankView;

            // Flipping starts only if the view has a flipper that is not already flipping and is
            // attached to a window; showNext advances at once, then the view flips every 5000 ms.
            if (rankView.viewFlipper != null && !rankView.viewFlipper.isFlipping() && rankView.isAttachedToWindow()) {
                rankView.viewFlipper.showNext();
                rankView.viewFlipper.setAutoStart(true);
                rankView.viewFlipper.setFlipInterval(5000);
                rankView.viewFlipper.startFlipping();
            }
        }
    }
}
