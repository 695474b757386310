package com.torrovex.cmvideo.chat.taskbonus;

/**
 * Posted on the event bus when a task of the host's live brings diamonds, with how many.
 */
public class UpdateTaskDiamond {
    public final long diamonds;

    public UpdateTaskDiamond(long diamonds) {
        this.diamonds = diamonds;
    }
}
