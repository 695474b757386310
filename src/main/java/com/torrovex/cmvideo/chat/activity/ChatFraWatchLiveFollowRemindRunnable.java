/*
 * Posts a follow-reminder text into the live room's chat. It draws a random text from the shared
 * FollowRemindManager. If that text is empty, it first loads texts through AccountActionUtil,
 * replaces the manager's list and draws again. Either way, the text reaches the fragment through
 * ChatFraWatchLive.postMessageTask.
 */
package com.torrovex.cmvideo.chat.activity;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.follow.manager.FollowRemindManager;

import java.util.List;

final class ChatFraWatchLiveFollowRemindRunnable implements Runnable {
    final ChatFraWatchLive fragment;

    ChatFraWatchLiveFollowRemindRunnable(ChatFraWatchLive chatFraWatchLive) {
        this.fragment = chatFraWatchLive;
    }

    @Override
    public final void run() {
        String randomText = FollowRemindManager.getInstance().getRandomText();
        if (TextUtils.isEmpty(randomText)) {
            AccountActionUtil.loadFollowRemindTexts(new AsyncActionCallback() {
                @Override
                public final void onResult(int result, Object data) {
                    // Only result code 1 with a List payload is used. Any other outcome drops this
                    // reminder silently, with no retry.
                    if (result != 1 || data == null || !(data instanceof List)) {
                        return;
                    }
                    List<String> list = (List) data;
                    FollowRemindManager instance = FollowRemindManager.getInstance();
                    // Clearing before adding replaces the cached texts instead of appending, so
                    // repeated loads do not pile up duplicates.
                    instance.remindTexts.clear();
                    instance.remindTexts.addAll(list);
                    ChatFraWatchLive.postMessageTask(ChatFraWatchLiveFollowRemindRunnable.this.fragment, FollowRemindManager.getInstance().getRandomText());
                }
            });
            return;
        }
        ChatFraWatchLive.postMessageTask(this.fragment, randomText);
    }
}
