package com.cmcm.homepage;

import com.cmcm.homepage.bo.FondBroadcastBo;

/**
 * Told when a broadcaster of the liking list is tapped.
 */
public interface FondListener {
    void onBroadcastClick(FondBroadcastBo broadcastBo);
}
