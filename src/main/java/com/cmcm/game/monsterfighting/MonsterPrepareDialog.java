/*
 * Builds the weapon picker from an InfoResult. It adds one tappable icon-and-cost view per weapon
 * to a horizontal row, and it wires a rules button and a recharge button to onClick. A weapon tap
 * dismisses the dialog, then passes the weapon and the same InfoResult to onChooseWeapon. The
 * rules button sends the fight's configuration url to onShowUrl, and the recharge button calls
 * onShowPage, both without dismissing.
 */
package com.cmcm.game.monsterfighting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.FrescoImageWarpper;

/**
 * Before a monster fight the viewer picks a weapon: each of the fight's weapons by its icon and
 * cost; a pick closes the dialog and goes to the callback, as do the rules page (the fight's
 * configuration page) and the recharge page.
 */
public class MonsterPrepareDialog extends GameBaseDialog implements View.OnClickListener {

    public interface DialogInterface {
        void onChooseWeapon(Weapon weapon, InfoResult info);

        void onShowPage();

        void onShowUrl(String url);
    }

    private final InfoResult info;
    private final DialogInterface callback;

    public MonsterPrepareDialog(Context context, InfoResult info, DialogInterface callback) {
        super(context);
        this.info = info;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_monster_prepare);
        LinearLayout weapons = (LinearLayout) findViewById(R.id.monster_prepare_weapons);
        // With a null info the row stays empty, but the rules and recharge buttons still work.
        if (info != null) {
            // Views are appended in list order, so the row shows the weapons in the order the
            // server listed them.
            for (final Weapon weapon : info.weapons) {
                weapons.addView(weaponView(context, weapon));
            }
        }
        findViewById(R.id.monster_prepare_rule).setOnClickListener(this);
        findViewById(R.id.monster_prepare_recharge).setOnClickListener(this);
    }

    /** A weapon's icon over its cost; a tap chooses it. */
    private View weaponView(Context context, final Weapon weapon) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // A 56 dp square, turned into pixels for this screen, sizes the icon.
        int size = DimenUtils.dpToPx(56.0f);
        FrescoImageWarpper icon = new FrescoImageWarpper(context);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        icon.displayImage(weapon.iconUrl, 0);
        TextView cost = new TextView(context);
        // A null cost shows "0", matching a free weapon. Otherwise the number is shown as is, for
        // example 30 becomes "30".
        cost.setText(weapon.cost == null ? "0" : String.valueOf(weapon.cost));
        item.addView(cost);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the callback can open another dialog or page over an
                // already closed picker.
                dismiss();
                if (callback != null) {
                    callback.onChooseWeapon(weapon, info);
                }
            }
        });
        return item;
    }

    @Override
    public void onClick(View v) {
        // Without a callback, the rules and recharge buttons do nothing, while weapon taps still
        // dismiss the dialog.
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.monster_prepare_rule) {
            // Passes null when info or its configuration is missing, so onShowUrl must accept a
            // null url.
            callback.onShowUrl(info == null || info.gameConfig == null ? null : info.gameConfig.url);
        } else {
            // Only the rules and recharge views are registered with this listener, so this branch
            // is the recharge button.
            callback.onShowPage();
        }
    }
}
