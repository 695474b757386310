/*
 * Shows the lost-fight dialog and keeps the fight's GameConfig. Its retry and close buttons both
 * go to onClick, which resolves the dialog with 1 or 0. Only the retry button calls the callback.
 */
package com.cmcm.game.monsterfighting;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.livesdk.R;

/** A monster fight was lost: "play again" closes the dialog and restarts it through the callback; cancel only closes. */
public class MonsterFightingFailDialog extends GameBaseDialog implements View.OnClickListener {

    public interface DialogInterface {
        void onRetry();
    }

    /** The lost fight's configuration. */
    public final GameConfig config;
    /**
     * May be null; then retry still resolves with 1 but nothing restarts.
     */
    private final DialogInterface callback;

    public MonsterFightingFailDialog(GameConfig config, Context context, DialogInterface callback) {
        super(context);
        this.config = config;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_monster_fail);
        findViewById(R.id.monster_fail_retry).setOnClickListener(this);
        findViewById(R.id.monster_fail_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // resolve(1) runs before onRetry. Every other click, which here can only be the close
        // button, resolves with 0 and does not call the callback.
        if (v.getId() == R.id.monster_fail_retry) {
            resolve(1);
            if (callback != null) {
                callback.onRetry();
            }
        } else {
            resolve(0);
        }
    }
}
