/*
 * Picks the splash background config key once at class load, based on the product type.
 */
package com.cmcm.live.utils.cloudconfig;

import com.cmcm.live.utils.CommonsSDK;

public class CloudConfigUtil {
    public static final String splashBgPageKey;

    static {
        splashBgPageKey = CommonsSDK.isFrillProduct() ? "splash_bgpage_us" : "splash_bgpage";
    }
}
