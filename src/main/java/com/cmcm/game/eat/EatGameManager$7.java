package com.cmcm.game.eat;

/**
 * Run when the host cancels sharing the round's video: the video is kept or deleted as the host
 * chose in the end dialog.
 */
public final class EatGameManager$7 implements Runnable {
    final EatGameManager manager;

    public EatGameManager$7(EatGameManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.handleGameVideo(EatDataController.getInstance().saveVideoToLocal);
    }
}
