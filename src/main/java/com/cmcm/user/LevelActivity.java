package com.cmcm.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.notification.ActivityAct;

/**
 * The user's level page, a web page of the web host shown in the app's web screen, and the level
 * arithmetic of the level-up dialogs: the experience gained within the current level and the
 * experience the level spans.
 */
public class LevelActivity extends ActivityAct {
    public static final String levelUrl = ServerAddressUtils.getWebHost() + "/app/level/index.html";

    /**
     * The rights a level unlocks, by index into rightIcons and rightTexts; this build ships no
     * rights table, so no level lists any and the dialogs hide the rights rows.
     */
    public static final int[] rightIcons = new int[0];
    public static final int[] rightTexts = new int[0];

    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LevelActivity.class);
        ActivityAct.putLaunchExtras(intent, levelUrl, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void start(Context context) {
        launch(context);
    }

    /** The experience gained since the level began; never below 0. */
    public static long getProgressExp(long currentExp, long levelStartExp) {
        return Math.max(0L, currentExp - levelStartExp);
    }

    /** The experience from the level's start to the next level's; never below 0. */
    public static long getExpRange(long nextLevelExp, long levelStartExp) {
        return Math.max(0L, nextLevelExp - levelStartExp);
    }

    public static long getProgress(long currentExp, long levelStartExp) {
        return getProgressExp(currentExp, levelStartExp);
    }

    public static long getMaxProgress(long nextLevelExp, long levelStartExp) {
        return getExpRange(nextLevelExp, levelStartExp);
    }

    /** The indices of the rights that the level unlocks (see rightIcons). */
    public static int[] getLevelRights(int level) {
        return new int[0];
    }
}
