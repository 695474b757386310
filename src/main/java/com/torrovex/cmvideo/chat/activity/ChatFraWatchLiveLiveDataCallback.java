/*
 * Applies live-room feature switches loaded by LiveDataManager to the fragment's views. Starlight
 * toggles the star view and may request star rankings. The right treasure box toggles the rank
 * view, banner and task bonus. The bottom beam shows the apply view only when the mic is off, and
 * other bottom keys trigger one entry refresh after the loop. Code-keyed data goes straight to
 * handleLiveData, and a failed load with the global switch on turns the rank view on.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.torrovex.cmvideo.chat.manager.LiveDataCallBack;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;

import java.util.HashMap;
import java.util.Map.Entry;

import org.json.JSONObject;

// LiveDataManager的监听
final class ChatFraWatchLiveLiveDataCallback implements LiveDataCallBack{

	final ChatFraWatchLive fragment;
    ChatFraWatchLiveLiveDataCallback(ChatFraWatchLive fragment) {
        this.fragment = fragment;
    }
	
	@Override
	public void onKeyDataLoaded(HashMap<String, JSONObject> enableItem, int nodeType) {
		boolean needUpdateEntryView = false;
		for (Entry<String, JSONObject> enableSet : enableItem.entrySet()) {
			// The top treasure box reaches the else branch only while the manager reports it
			// enabled. When disabled, it falls into the key checks below, none of which match, so
			// it is ignored.
			if (!enableSet.getKey().equals("top_treasurebox")
					|| !this.fragment.liveDataManager.isKeyEnabled("top_treasurebox")) {
				if (enableSet.getKey().equals("right_starlight")) {
					if (this.fragment.starView != null) 
						this.fragment.starView.setSwitch(LiveDataManager.isShown(enableSet.getValue()));
					// Star info is requested only when the switch shows the view, but
					// updateStarView runs either way.
					if (LiveDataManager.isShown(enableSet.getValue()))
						this.fragment.requestLeaderBoardStarInfo();
					this.fragment.updateStarView();
					
				} else if (enableSet.getKey().equals("right_treasurebox")) {
					if (this.fragment.leaderBoardRankView2 != null) {
						this.fragment.leaderBoardRankView2.setSwitch(LiveDataManager.isShown(enableSet.getValue()));
					}
					if (this.fragment.leaderBoardInfo != null 
							&& this.fragment.leaderBoardInfo.boxList.size() > 0 
							&& this.fragment.autoScrollView != null) {
						
						// The box card lives in the banner, which the switch shows or hides.
						this.fragment.autoScrollView.setSwitch(LiveDataManager.isShown(enableSet.getValue()));
					}
					if (this.fragment.taskBonusManager != null)
						this.fragment.taskBonusManager.enabled = LiveDataManager.isShown(enableSet.getValue());
					// This call runs whenever the banner exists, so the banner follows the switch
					// even when the box list is empty.
					if (this.fragment.autoScrollView != null)
						this.fragment.autoScrollView.setSwitch(LiveDataManager.isShown(enableSet.getValue()));
					
					
					
				} else if (enableSet.getKey().equals("bottom_beam")) {
					// The apply view is visible only when shown and the mic is off; for example,
					// shown with the mic on gives GONE.
					if (this.fragment.applyView != null)
					    this.fragment.applyView.setVisibility((LiveDataManager.isShown(enableSet.getValue()) && !this.fragment.isMicOn()) ? View.VISIBLE : View.GONE);
					
					
				} else if (enableSet.getKey().startsWith("bottom")) {
					needUpdateEntryView = true;
				}
			} else {
				this.fragment.showTopTreasureBox(this.fragment.getRoomCover(), this.fragment.getRoomVideoId());
				
			}
			
		}
		if (needUpdateEntryView) {
			this.fragment.entryManager.refresh();
		}
	}

	@Override
	public void onCodeDataLoaded(HashMap<Integer, JSONObject> eneableItem) {
		this.fragment.handleLiveData(eneableItem);
	}

	@Override
	public void onLoadFailed(boolean globalOn) {
		// With globalOn false, a failure changes nothing.
		if (globalOn) {
			if (this.fragment.leaderBoardRankView2 != null) {
				this.fragment.leaderBoardRankView2.setSwitch(true);
			}

		}
	}

}
