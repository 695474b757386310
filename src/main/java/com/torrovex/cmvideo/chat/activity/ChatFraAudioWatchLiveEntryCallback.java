/*
 * Decides which entry buttons the watch fragment shows and what happens when one is reported
 * shown. canShow refuses types 1 and 201. onEntryShown runs the fragment action for type 202
 * always, and for other types only when the account has no privilege. In every other case it opens
 * a login guide dialog for that type.
 */
package com.torrovex.cmvideo.chat.activity;

import com.cm.util.PostALGDataUtil;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.torrovex.cmvideo.chat.manager.entry.IEntryManager;

final class ChatFraAudioWatchLiveEntryCallback implements IEntryManager.OpCallback {
    final ChatFraAudioWatchLive fragment;

    ChatFraAudioWatchLiveEntryCallback(ChatFraAudioWatchLive fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canShow(int type) {
        if (type == 1) {
            return false;
        }
        if (type == 201) {
            return false;
        }
        return true;
    }

    @Override
    public final void onEntryShown(int type) {
        // For example, a privileged account with type 200 skips the switch and gets the login
        // guide, while type 202 still reaches its case. Every case returns, so the guide is only
        // reached from here.
        if (type == 202 || !AccountManager.getInstance().hasPrivilege()) {
            switch (type) {
                case 200:
                    if (this.fragment.canOperate(true)) {
                        PostALGDataUtil.postData(5005);
                        this.fragment.showEmotionDialog();
                        return;
                    }
                    return;
                case 201:
                    if (this.fragment.canOperate(true)) {
                        this.fragment.showGameChooseDialog();
                        PostALGDataUtil.postData(161002);
                        return;
                    }
                    return;
                case 202:
                    if (this.fragment.canOperate(true)) {
                        // vcallControl may be null, so a running call is stopped only when the
                        // control exists, before the anchor profile opens.
                        if (this.fragment.vcallControl != null) {
                            this.fragment.vcallControl.stopVcall();
                        }
                        this.fragment.openAnchorProfile();
                        PostALGDataUtil.postData(161004);
                        return;
                    }
                    return;
                case 204:
                    // Type 204, the host's Messages, opens the whisper panel with the host, as the
                    // host room's does.
                    PostALGDataUtil.postData(5006);
                    this.fragment.reportWhisperClick();
                    this.fragment.showHostDialog(true);
                    return;
                case 110:
                case 111:
                    // Types 110 and 111 do nothing while the message input is shown. Otherwise an
                    // inactive input is opened and posts 1712, and an active one only refreshes
                    // the panel.
                    if (!this.fragment.isMsgInputShown()) {
                        if (!this.fragment.msgInputFragment.isInputActive()) {
                            this.fragment.openChatInput();
                            PostALGDataUtil.postData(1712);
                            return;
                        }
                        this.fragment.refreshPanel();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
        LoginGuideDialog.open(this.fragment.activity, ChatFraAudioWatchLive.getEntryType(type));
    }

    @Override
    public final boolean canDisplay(int type) {
        return true;
    }

    @Override
    public final void onEntryBuilt(int type) {
    }

    /**
     * The built and hidden callbacks take no action for any type.
     */
    @Override
    public final void onEntryHidden(int type) {
    }
}
