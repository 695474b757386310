package com.cmcm.live.sobot;

/**
 * Keeps the transition animations that the customer-service (Sobot) pages use when they open and
 * close, so that they slide like the app's own pages.
 */
public class SobotActivityInjector {
    private static int sOpenEnterAnim;
    private static int sOpenExitAnim;
    private static int sCloseEnterAnim;
    private static int sCloseExitAnim;

    /**
     * Sets the animations: the entering and leaving page's when a page opens, then the entering
     * and leaving page's when it closes.
     */
    public static void overrideTransition(int openEnterAnim, int openExitAnim, int closeEnterAnim,
            int closeExitAnim) {
        sOpenEnterAnim = openEnterAnim;
        sOpenExitAnim = openExitAnim;
        sCloseEnterAnim = closeEnterAnim;
        sCloseExitAnim = closeExitAnim;
    }
}
