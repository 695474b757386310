/*
 * Shows the low-balance dialog with a recharge button and a cancel button, both handled by
 * onClick. Recharge resolves with 1 and calls onShowPage, while cancel resolves with 0 and does
 * nothing more.
 */
package com.cmcm.game.monsterfighting;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.livesdk.R;

/** The viewer's coins don't pay for the weapon: "recharge" closes the dialog and opens the recharge page through the callback. */
public class MonsterLackOfBalanceDialog extends GameBaseDialog implements View.OnClickListener {

    public interface DialogInterface {
        void onShowPage();
    }

    /**
     * May be null; then recharge only resolves with 1.
     */
    private final DialogInterface callback;

    public MonsterLackOfBalanceDialog(Context context, DialogInterface callback) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_monster_lack);
        findViewById(R.id.monster_lack_recharge).setOnClickListener(this);
        findViewById(R.id.monster_lack_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // resolve(1) comes before onShowPage. Any click other than recharge, which here means
        // cancel, resolves with 0.
        if (v.getId() == R.id.monster_lack_recharge) {
            resolve(1);
            if (callback != null) {
                callback.onShowPage();
            }
        } else {
            resolve(0);
        }
    }
}
