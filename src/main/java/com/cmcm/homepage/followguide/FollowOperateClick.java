/*
 * Opens a followed-feed operation's link through the live interface's openScheme when the
 * operation is tapped.
 */
package com.cmcm.homepage.followguide;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.livesdk.CalvaTraClient;

/**
 * A tap on an operation among the followed users: opens the operation's link.
 */
public class FollowOperateClick {
    private final Context context;
    private final FollowOperateBo operate;

    public FollowOperateClick(Context context, FollowOperateBo operate) {
        this.context = context;
        this.operate = operate;
    }

    public void performClick() {
        // Nothing opens without a context, an operation and a non-empty link.
        if (context == null || operate == null || TextUtils.isEmpty(operate.link)) {
            return;
        }
        CalvaTraClient.getInstance().liveInterface.openScheme(context, operate.link);
    }
}
