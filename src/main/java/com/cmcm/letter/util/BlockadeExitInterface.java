package com.cmcm.letter.util;

/**
 * Told when a block dialog closes.
 */
public interface BlockadeExitInterface {
    void onExit();
}
