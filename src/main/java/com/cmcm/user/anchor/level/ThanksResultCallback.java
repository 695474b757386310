/*
 * Receives the result of a thanks request for one HotList item and applies it through the
 * adapter's handler. It hides the loading indicator while the activity is alive. When result is 1
 * and data is non-null, it marks the list entry with the same uid as thanked and refreshes the
 * list. It then shows a one-time toast guarded by the live_end_reward_thanks_has_send config flag.
 */
package com.cmcm.user.anchor.level;

import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.livesdk.R;
import com.cmcm.util.HandlerUtils;

final class ThanksResultCallback implements AsyncActionCallback {
    final AnchorLevelGrowthMessage.HotList hotItem;
    final AnchorLevelPayListAdapter adapter;
    ThanksResultCallback(AnchorLevelPayListAdapter adapter, AnchorLevelGrowthMessage.HotList hotItem) {
        this.adapter = adapter;
        this.hotItem = hotItem;
    }

    @Override
    public void onResult(final int result, final Object data) {
        // The work is posted to HandlerUtils' handler for the adapter's context, so the view and
        // list changes below run there and not in the caller of onResult.
        HandlerUtils.getHandler(adapter.context).post(new Runnable() {
            @Override
            public void run() {
                if (adapter.activity != null && !adapter.activity.isFinishing() && !adapter.activity.isDestroyed()) {
                    adapter.activity.hideLoading2();
                }

                if (adapter.activity != null && !adapter.activity.isFinishing() && !adapter.activity.isDestroyed() && result == 1 && data != null) {
                    // Matches by uid rather than by reference and stops at the first match, so the
                    // entry currently in the adapter's list is the one updated.
                    for (int i = 0; i < adapter.items.size(); ++i) {
                        AnchorLevelGrowthMessage.HotList item = adapter.items.get(i);
                        if (item != null && TextUtils.equals(item.uid, hotItem.uid)) {
                            item.isThanks = 1;
                            adapter.notifyDataSetChanged();
                            // The flag is stored true right after the toast, so only the first
                            // successful thanks shows it.
                            if (!ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                                    .getBoolean("live_end_reward_thanks_has_send", false)) {
                                ToastUtils.showResource(ApplicationDelegate.getContext(),
                                        R.string.live_end_reward_list_letter_send, Toast.LENGTH_SHORT);
                                ServiceConfigManager.getInstance(ApplicationDelegate.getContext())
                                        .putBoolean("live_end_reward_thanks_has_send", true);
                            }
                            break;
                        }
                    }
                }
            }
        });
    }
}
