package com.cmcm.user.follow.listener;

import com.cmcm.user.follow.bean.FollowData;

/** Hears the section that one request of a batch produced. */
public interface RequestResultListener {
    void onResult(boolean cacheLoad, FollowData data, boolean isException);
}
