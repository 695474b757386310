package com.cmcm.live.utils;

/**
 * The environment the app was built for; debug follows the build's switch.
 */
public class CommonENV {
    public static final boolean isDebug = CommonConflict.isDebug;
}
