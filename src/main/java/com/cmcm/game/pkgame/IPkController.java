package com.cmcm.game.pkgame;

/**
 * A room's PK side, the host's or a viewer's: the room asks it whether a PK is on before it lets
 * another interaction (a call, a game) start.
 */
public interface IPkController {

    /** Whether the room is in a PK (set up, running, or waiting for an answer). */
    boolean isPkActive();
}
