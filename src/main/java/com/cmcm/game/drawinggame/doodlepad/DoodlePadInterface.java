package com.cmcm.game.drawinggame.doodlepad;

/**
 * What the doodle pad tells its owner: it became ready, a message of its own (such as a doodle it
 * could not read), the whole drawing after a change, a command's result (the drawing after a
 * clear) and one new stroke.
 */
public interface DoodlePadInterface {
    void onStatusChanged();

    void onMessageUpdate(String message);

    void onContentUpdate(String content);

    void onCommandUpdate(String content);

    void onStrokeUpdate(String content);
}
