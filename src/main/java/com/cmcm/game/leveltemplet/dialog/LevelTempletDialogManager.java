package com.cmcm.game.leveltemplet.dialog;

import android.content.Context;

import com.cmcm.game.BaseResolveListener;
import com.cmcm.user.config.ConfigManager;

/**
 * Offers a room's viewers the level game's step dialog. Each step of a game (1 to its number of
 * levels) is offered once per activity: the config key names the activity, and the last step
 * offered under it is kept, so a step the viewer has seen, or an earlier one, is not offered
 * again. The dialog's answer goes to the room's resolve listener.
 */
public class LevelTempletDialogManager {

    private final Context context;
    private LevelTempletStepDialog dialog;

    public LevelTempletDialogManager(Context context) {
        this.context = context;
    }

    /** True for a step within the game's levels, past the last one offered, with no dialog open. */
    public boolean canShow(int step, int maxStep, String configKey) {
        if (step <= 0 || step > maxStep) {
            return false;
        }
        if (dialog != null && dialog.isShowing()) {
            return false;
        }
        return step > ConfigManager.getInstance().getInt(configKey, 0);
    }

    /** Shows the step's dialog and keeps the step as the last one offered under the key. */
    public void show(int step, int maxStep, String configKey, OnResolveListener listener) {
        ConfigManager.getInstance().putInt(configKey, step);
        dialog = new LevelTempletStepDialog(context, step, maxStep);
        dialog.setResolveListener(listener);
        dialog.show();
    }

    /** Told how the step dialog was answered (its action 2 asks for the gift panel). */
    public interface OnResolveListener extends BaseResolveListener {
    }
}
