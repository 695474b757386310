/*
 * Scroll listener that, on a drag of the attached list, inflates the first-recharge tip from a
 * view stub in the fragment's content container and places it beside the anchor view. The tip
 * closes on click or after a delay. A persisted flag keeps it from showing again, and a bubble
 * report is sent.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;

final class ChatFraWatchLiveFirstRechargeTipScrollListener extends RecyclerView.OnScrollListener {
	final ChatFraWatchLive fragment;

	ChatFraWatchLiveFirstRechargeTipScrollListener(ChatFraWatchLive fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		// Only the start of a user drag triggers the tip; settling and idle states never show it.
		if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
			if (this.fragment.firstRechargeManager != null) {
			    FirstRechargeManager manager = this.fragment.firstRechargeManager;
			    // The content container is cast to a ViewGroup because the stub lookup and the
			    // close and hide handlers all work on that group.
			    ViewGroup container = (ViewGroup) this.fragment.contentContainer;
			    View anchor = this.fragment.anchorView;
			    // show the first recharge tip once, hidden again after 5 seconds
			    if (manager.tipsShow) {
			        ViewStub stub = (ViewStub) container.findViewById(R.id.viewstub_firstcharge_tip);
			        // The stub is replaced after inflate, so findViewById returns null afterwards
			        // and the tip cannot inflate twice.
			        if (stub != null) {
			            View tipView = stub.inflate();
			            // The margins put the tip's left edge at the anchor's left, 50 dp from the
			            // top and 14 dp from the right. The text width is capped at the screen
			            // width minus 64 dp.
			            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tipView.getLayoutParams();
			            (layoutParams == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) : layoutParams)
			                    .setMargins(anchor.getLeft(), DimenUtils.dpToPx(50.0F), DimenUtils.dpToPx(14.0F), 0);
			            ((TextView) tipView.findViewById(R.id.tv_tips)).setMaxWidth(DimenUtils.getScreenWidth() - DimenUtils.dpToPx(64.0F));
			            tipView.setVisibility(View.VISIBLE);
			            // The close listener and the delayed hide get the same tip and container,
			            // so either one can remove the tip.
			            tipView.setOnClickListener(new FirstRechargeManager.TipCloseClickListener(manager, tipView, container));
			            // The tip is hidden after 5000 ms unless it is clicked first.
			            manager.handler.postDelayed(new FirstRechargeManager.TipHideRunnable(manager, tipView, container), 5000L);
			            // Cleared in memory and persisted so the tip shows only once.
			            manager.tipsShow = false;
			            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("firstcharge_tips_show", false);
			            FirstRechargeReport.reportBubbleAct(manager.liveId, 1);
			        }
			    }
			}
		}
	}
}
