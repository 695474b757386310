package com.cmcm.game.eat.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The dialog that ends a room game (the eat game's result and share): the room keeps one at a
 * time and asks it whether its screen is still there before it touches it.
 */
public abstract class BaseGameEndDialogFragment extends DialogFragment {

    /** Whether the dialog is still attached to a screen that is not finishing. */
    public abstract boolean isActivityAlive();
}
