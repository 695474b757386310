package com.cmcm.util;

import com.cmcm.cms_cloud_config.CloudConfigExtra;

/**
 * The room chat's limits, in seconds, from the cloud config (section "chat"): the same text may
 * not be sent again within the repeat limit, and no two messages within the send limit.
 */
public class SensitiveWordsUtil {
    public static int getRepeatLimit() {
        return Math.max(0, CloudConfigExtra.getIntValue("chat", "repeat_limit", 3));
    }

    public static int getSendLimit() {
        return Math.max(0, CloudConfigExtra.getIntValue("chat", "send_limit", 1));
    }
}
