/*
 * Works out how many followers the current account gained since a stored baseline, and shows that
 * number in a badge. The baseline lives in ConfigManager under "last_followers_tag".
 * getNewFollowerCount resets it only on first use or when the count has fallen, so gains keep
 * adding up until saveLastFollowersTag moves the baseline to the current count.
 */
package com.cmcm.util;

import android.view.View;
import android.widget.TextView;

import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.config.ConfigManager;

public class HomeUtil {
    /**
     * Example: a baseline of 120 and a followerCount of 135 give 15, while an unset or zero
     * baseline stores 135 and gives 0. The result is also written to "new_follower_delta_count",
     * as 0 when accountInfo is null.
     */
    public static int getNewFollowerCount(AccountInfo accountInfo) {
        int newFollowerCount = 0;
        if (accountInfo != null) {
            ConfigManager instance = ConfigManager.getInstance();
            String key = "last_followers_tag";
            int lastCount = instance.getIntValue(key, -1);
            if (lastCount <= 0) {
                ConfigManager.getInstance().setIntValue(key, accountInfo.followerCount);
            } else {
                newFollowerCount = accountInfo.followerCount - lastCount;
                if (newFollowerCount < 0) {
                    ConfigManager.getInstance().setIntValue(key, accountInfo.followerCount);
                    newFollowerCount = 0;
                }
            }
        }
        ConfigManager.getInstance().setIntValue("new_follower_delta_count", newFollowerCount);
        return newFollowerCount;
    }

    public static void showNewFollowerCount(AccountInfo accountInfo, TextView textView) {
        int newFollowerCount = HomeUtil.getNewFollowerCount(accountInfo);
        if (newFollowerCount > 0) {
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                // 9999 shows as is, and 10000 or more shows the capped "9999+".
                if (newFollowerCount < 10000) {
                    textView.setText(String.valueOf(newFollowerCount));
                } else {
                    textView.setText("9999+");
                }
            }
        } else if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a current account, because a null info would throw here.
     */
    public static void saveLastFollowersTag() {
        ConfigManager.getInstance().setIntValue("last_followers_tag", AccountManager.getInstance().getCurrentInfo().followerCount);
    }
}
