package com.cmcm.game;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the game and reward dialogs: a dialog that ends by being resolved with a type (an
 * action such as 0 for an opened box or 2 for "send a gift"), closes, and tells its resolve
 * listener, which reads the type back.
 */
public class GameBaseDialog extends Dialog {

    private BaseResolveListener resolveListener;
    private int resolveType;

    public GameBaseDialog(Context context) {
        super(context);
    }

    public GameBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setResolveListener(BaseResolveListener listener) {
        this.resolveListener = listener;
    }

    /** Ends the dialog with the given type: it closes, then its listener is told. */
    public void resolve(int type) {
        this.resolveType = type;
        if (isShowing()) {
            dismiss();
        }
        if (resolveListener != null) {
            resolveListener.onResolve(this);
        }
    }

    public int getResolveType() {
        return resolveType;
    }

    /** The action the dialog was resolved with. */
    public int getAction() {
        return resolveType;
    }
}
