package com.cmcm.game;

/**
 * Told when a {@link GameBaseDialog} is resolved: the dialog carries the way it ended
 * (getResolveType, the same value as getAction).
 */
public interface BaseResolveListener {
    void onResolve(GameBaseDialog dialog);
}
