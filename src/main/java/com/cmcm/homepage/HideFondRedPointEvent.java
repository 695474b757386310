package com.cmcm.homepage;

/**
 * Posted once the liking settings were seen: the settings entry hides its red point.
 */
public class HideFondRedPointEvent {
}
