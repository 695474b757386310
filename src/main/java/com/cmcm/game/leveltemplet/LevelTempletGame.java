package com.cmcm.game.leveltemplet;

/**
 * A room's level game: a game of steps (levels) that the room's gifts climb. Its state is 0 while
 * no level is being played; the rooms then offer the viewers the step dialog as the progress
 * reaches a step.
 */
public class LevelTempletGame {

    /** 0 while no level is being played, else the state the game's start message gave. */
    public int state;

    /**
     * The stars the host holds in a level game; the start and restart of a game hand it to the
     * room.
     */
    public static class StarInfo {
    }
}
