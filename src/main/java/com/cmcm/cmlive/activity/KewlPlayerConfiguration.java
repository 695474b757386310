package com.cmcm.cmlive.activity;

import com.cmcm.kewlplayer.IKewlPlayerConfiguration;

/**
 * The player settings the app's own video views share: the player's defaults (no looping, start
 * once prepared, a tick every 500 ms). A page that wants a loop restarts the player in onPlayerEnd.
 */
public class KewlPlayerConfiguration implements IKewlPlayerConfiguration {
}
