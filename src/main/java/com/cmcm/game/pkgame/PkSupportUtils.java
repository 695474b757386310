/*
 * PK support counts as disabled unless cloud config "pklivesupport"/"plan" reads 2 (fallback 1).
 */
package com.cmcm.game.pkgame;

import com.cmcm.cms_cloud_config.CloudConfigExtra;

public class PkSupportUtils {
    public static boolean isPkSupportDisabled(){
        Integer.valueOf(2);
        return CloudConfigExtra.getInt("pklivesupport", "plan", 1) != 2;
    }
}
