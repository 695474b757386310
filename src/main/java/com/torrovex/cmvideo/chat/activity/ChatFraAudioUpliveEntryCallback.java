/*
 * Decides which entry buttons the audio broadcast fragment shows, and acts when the entry manager
 * reports one shown or hidden. canShow filters by entry type. onEntryShown runs the matching
 * fragment action and posts a numeric statistics code. onEntryHidden closes or refreshes the
 * related UI. Most shown-actions first pass fragment.canOperate(true); a refused check leaves the
 * UI unchanged and posts nothing.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.util.PostALGDataUtil;
import com.torrovex.cmvideo.chat.manager.entry.IEntryManager;
import com.torrovex.cmvideo.chat.vcall.host.VCallUser;

final class ChatFraAudioUpliveEntryCallback implements IEntryManager.OpCallback {
    final ChatFraAudioUplive fragment;

    ChatFraAudioUpliveEntryCallback(ChatFraAudioUplive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canShow(int type) {
        // Type 202 is refused, type 204 follows the fragment's needRefresh flag, and every other
        // type is allowed.
        switch (type) {
            case 202:
                return false;
            case 204:
                return this.fragment.needRefresh;
            default:
                return true;
        }
    }

    @Override
    public final void onEntryShown(int type) {
        switch (type) {
            // Type 1 posts its code and starts the countdown without a canOperate check.
            case 1:
                PostALGDataUtil.postData(5007);
                this.fragment.startCountdown();
                return;
            case 111:
                this.fragment.openMenu();
                PostALGDataUtil.postData(161005);
                return;
            case 200:
                if (this.fragment.canOperate(true)) {
                    PostALGDataUtil.postData(5005);
                    this.fragment.showEmotionDialog();
                    return;
                }
                return;
            case 201:
                if (this.fragment.canOperate(true)) {
                    PostALGDataUtil.postData(5004);
                    this.fragment.showGameChooseDialog();
                    return;
                }
                return;
            case 202:
                if (this.fragment.canOperate(true)) {
                    // Passes the current vCallSuspended flag and a null user to handleVCallChange.
                    this.fragment.handleVCallChange(this.fragment.vCallSuspended, (VCallUser) null);
                    PostALGDataUtil.postData(161004);
                    return;
                }
                return;
            case 204:
                if (this.fragment.canOperate(true)) {
                    PostALGDataUtil.postData(5006);
                    this.fragment.setWhisperVisible(true);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final boolean canDisplay(int type) {
        return true;
    }

    @Override
    public final void onEntryBuilt(int type) {
    }

    @Override
    public final void onEntryHidden(int type) {
        // Type 201 breaks out of the switch to reach the refreshPanel call below, the same effect
        // as type 5. Type 200 and unknown types do nothing.
        switch (type) {
            case 1:
                this.fragment.bottomEntryPresenter.dismiss();
                return;
            case 200:
                return;
            case 201:
                break;
            case 204:
                // Hiding type 204 hides the whisper panel that showing it made visible.
                this.fragment.setWhisperVisible(false);
                return;
            case 5:
                this.fragment.refreshPanel();
                return;
            default:
                return;
        }
        this.fragment.refreshPanel();
    }
}
