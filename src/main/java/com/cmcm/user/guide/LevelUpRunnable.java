/*
 * Posted to the main handler so the level-up request runs after the level-up dialog is asked to
 * show.
 */
package com.cmcm.user.guide;

public final class LevelUpRunnable implements Runnable
{
    final NewUserGuideManager guideManager;

    public LevelUpRunnable(NewUserGuideManager newUserGuideManager)
    {
        guideManager = newUserGuideManager;
    }

    @Override
    public final void run()
    {
        guideManager.sendLevelUpMessage();
    }
}
