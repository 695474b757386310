package com.cmcm.game.drawinggame;

/**
 * The drawing game's own control, as its views and doodle data see it: the step the game is at
 * and the UI brought to that step.
 */
public interface IDrawingGameInternalControl {
    void updateUiByGameStep();
}
