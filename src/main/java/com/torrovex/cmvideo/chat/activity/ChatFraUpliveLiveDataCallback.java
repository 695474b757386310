/*
 * Receives data from LiveDataManager. Key-based data goes to the fragment first, then its entries
 * switch the top rank and bottom beam views. Code-based data is passed on unchanged. On a failed
 * load the top rank switch can be forced on.
 */
package com.torrovex.cmvideo.chat.activity;

import android.view.View;

import com.torrovex.cmvideo.chat.manager.LiveDataCallBack;
import com.torrovex.cmvideo.chat.manager.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Applies the received live data switches to the page
final class ChatFraUpliveLiveDataCallback implements LiveDataCallBack {
    final ChatFraUplive fragment;

    ChatFraUpliveLiveDataCallback(ChatFraUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onKeyDataLoaded(HashMap<String, JSONObject> infoMap, int checkInterval) {
        ChatFraUplive.handleLiveData(this.fragment, infoMap, checkInterval);
        boolean hasBottom = false;
        // bottom_beam is matched before the prefix test, so it alone does not set hasBottom; any
        // other key beginning with bottom does.
        for (Map.Entry<String, JSONObject> infoEntry : infoMap.entrySet()) {
            if (infoEntry.getKey().equals("top_rank")) {
                if (this.fragment.topRankView != null) {
                    this.fragment.topRankView.setSwitch(LiveDataManager.isEnabled(infoEntry.getValue()));
                }
            } else if (infoEntry.getKey().equals("bottom_beam")) {
                if (this.fragment.bottomBeamView != null) {
                    this.fragment.bottomBeamView.setVisibility(LiveDataManager.isEnabled(infoEntry.getValue()) ? View.VISIBLE : View.GONE);
                }
            } else if (infoEntry.getKey().startsWith("bottom")) {
                hasBottom = true;
            }
        }
        // The entry manager is refreshed once after the loop, however many bottom keys arrived.
        if (hasBottom) {
            this.fragment.entryManager.refresh();
        }
    }

    @Override
    public final void onCodeDataLoaded(HashMap<Integer, JSONObject> data) {
        this.fragment.handleLiveData(data);
    }

    @Override
    public final void onLoadFailed(boolean hasBeam) {
        // On failure the top rank switch is turned on only when hasBeam is true; otherwise nothing
        // changes.
        if (hasBeam && this.fragment.topRankView != null) {
            this.fragment.topRankView.setSwitch(true);
        }
    }
}
