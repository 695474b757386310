package com.cmcm.user.share;

/**
 * A tap on one way to share in the share panel, by that way's id.
 */
public interface ShareClickListener {
    void onShareClick(int id);
}
