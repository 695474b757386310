package com.cmcm.cmlive.activity.fragment;

/**
 * Told when a {@link WebViewFragment}'s page closes (its close button, back with no history, or
 * the page itself), so that the host can close too.
 */
public interface WebViewFragmentEventCallback {
    void onClose();
}
