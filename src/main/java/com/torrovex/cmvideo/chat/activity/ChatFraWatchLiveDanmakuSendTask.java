/*
 * Sends a danmaku for the current user when run, then updates the fragment's counters, input
 * fields and send state according to how the pay callback ends. The sensitive-word check runs
 * first, and its result is passed with the send request and also marks the content the callback
 * posts. Every callback does its view and counter work inside a runnable posted to
 * fragment.uiHandler. The final report runs on every call, whether or not a manager was given.
 */
package com.torrovex.cmvideo.chat.activity;

import androidx.fragment.app.FragmentActivity;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.torrovex.cmvideo.chat.DanmakuManager;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.DanmakuMsgContent;
import com.torrovex.cmvideo.chat.util.ChatInfocUtil;
import com.torrovex.cmvideo.chat.util.CustomToast;
import com.torrovex.cmvideo.chat.wordcheck.WordChecker;

import de.greenrobot.event.EventBus;

final class ChatFraWatchLiveDanmakuSendTask implements Runnable{
	final ChatFraWatchLive fragment;
	final String message;
	final DanmakuManager danmakuManager;
    ChatFraWatchLiveDanmakuSendTask(ChatFraWatchLive fragment, String message, DanmakuManager danmakuManager) {
        this.fragment = fragment;
        this.message = message;
        this.danmakuManager = danmakuManager;
    }
	
	@Override
	public void run() {
		// Captured as a final local so the anonymous callbacks can read it after send returns.
		final boolean containsSensitiveWord = WordChecker.getInstance().check(this.message, this.fragment.hostId);
		// With no manager, nothing is sent and no callback fires, but the report at the end still
		// runs.
		if (this.danmakuManager != null) {
			AccountInfo me = AccountManager.getInstance().getCurrentInfo();
			// The account's face, uid and nickname are read from the current account without a
			// null check, so a current account must exist; danmakuCount2 is passed as the current
			// count.
			this.danmakuManager.send(this.message, me.face, me.uid, me.nickname, this.fragment.liveId, this.fragment.hostId, this.fragment.danmakuCount2, containsSensitiveWord, new DanmakuManager.IDanmakuPayCallback() {

				@Override
				public void onSuccess(final DanmakuMsgContent content, final int remain, final int payType) {
					content.setIsMine(true);
					content.setBadContent(containsSensitiveWord);
					// The content is posted on the EventBus, marked as the user's own and with the
					// word-check flag, before any UI work is queued.
					EventBus.getDefault().post(content);

                    // UI thread update view
                    fragment.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // remain is the count left after this send; at zero or below, the
                            // local count is cleared and the background is refreshed.
                            if (remain <= 0) {
                                fragment.danmakuCount2 = 0;
                                fragment.updateDanmakuBackground();
                            }

                            fragment.msgInputFragment.setInputText("");
                            if (fragment.chatMsgText != null) {
                                fragment.chatMsgText.setText("");
                            }

                            // Becomes true only when a balance reaches zero and danmaku mode is
                            // switched off here, so that the final send state is false.
                            boolean disableSend = false;
                            int realPayType = payType;
                            // Pay types 175 and 176 draw on giftCount2, type 1 on starCount, and
                            // other types touch neither. Example: giftCount2 is 1 and payType is
                            // 175, so it drops to 0; if danmaku is enabled it is toggled off and
                            // sending is disabled.
                            if (realPayType == 175 || realPayType == 176) {
                                if(fragment.giftCount2 > 0){
                                    fragment.giftCount2--;
                                }
                                if (fragment.giftCount2<=0 && fragment.msgInputFragment != null) {
                                    if (fragment.msgInputFragment.danmakuEnabled) {
                                        fragment.msgInputFragment.toggleDanmaku();
                                        disableSend=true;
                                    }
                                }
                            } else if (realPayType == 1) {
                                if (fragment.starCount > 0) {
                                    fragment.starCount--;
                                }
                                if (fragment.starCount <= 0) {
                                    if (fragment.msgInputFragment != null) {
                                        if (fragment.msgInputFragment.danmakuEnabled) {
                                            fragment.msgInputFragment.toggleDanmaku();
                                            disableSend=true;
                                        }
                                    }
                                }
                            }

                            // Decremented but floored at zero before activateEventState runs.
                            if (fragment.activeEventCount > 0) {
                                fragment.activeEventCount--;
                            }

                            fragment.activateEventState();
                            ChatFraWatchLive.updateSendState(fragment, !disableSend);
                        }
                    });

				}

				@Override
				public void onNoMoney() {
                    // Out of balance: the count is reset, and the toast and showMessage(101)
                    // follow only when payment is needed.
                    fragment.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.danmakuCount2 = 0;
                            fragment.updateDanmakuBackground();
                            if (fragment.isPaymentNeeded()) {
                                CustomToast.show(fragment.getActivity(), fragment.getString(R.string.danmaku_no_money), 1000);
                                fragment.showMessage(101, null);
                            }
                        }
                    });

				}

				@Override
				public void onFailure() {
					fragment.uiHandler.post(new Runnable(){
						@Override
						public void run() {
                            // On failure the input is cleared as on success, but no counters
                            // change.
                            fragment.activateEventState();
                            fragment.updateDanmakuBackground();
                            fragment.msgInputFragment.setInputText("");
                            if (fragment.chatMsgText != null) {
                                fragment.chatMsgText.setText("");
                            }
                            FragmentActivity activity = fragment.getActivity();
                            // The failure toast is shown only while the fragment is attached and
                            // still has an activity.
                            if (fragment.attached && activity != null) {
                                CustomToast.show(activity, fragment.getString(R.string.danmaku_send_failure), 1000);
                            }
						}
						});
				}
				
				@Override
				public void onBadComment(){
					// A rejected comment is still shown locally, through onRongMessage, as the
					// user's own plain chat message, and sending is enabled again.
					fragment.uiHandler.post(new Runnable(){
						@Override
						public void run() {
							ToastUtils.showResource(ApplicationDelegate.getContext(), R.string.bad_comment_liveroom, 0);
							ChatMsgContent cc = new ChatMsgContent(AccountManager.getInstance().getCurrentInfo().uid, AccountManager.getInstance().getCurrentInfo().nickname, message, AccountManager.getInstance().getAccountId());
							cc.setIsMine(true);
                            fragment.onRongMessage(cc);
                            fragment.msgInputFragment.setInputText("");
                            if (fragment.chatMsgText != null) {
                                fragment.chatMsgText.setText("");
                            }
							ChatFraWatchLive.updateSendState(fragment, true);
						}					
						});

				}
			});
		}
        ChatInfocUtil.report(this.fragment.liveId, this.fragment.getLiveType());
		
	}

}
