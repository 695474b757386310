package com.cmcm.util;

/**
 * What a build flavor hands back from FlavorUtils.createOFDelegate: its content shown in the
 * given container of an activity. The app's own code calls no member of it.
 */
public interface OFDelegate {
}
