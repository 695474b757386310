package com.cmcm.game;

/** The games a live room can play; a game's state is kept under it (see LiveGameStateManager). */
public enum LiveGame {
    EAT
}
