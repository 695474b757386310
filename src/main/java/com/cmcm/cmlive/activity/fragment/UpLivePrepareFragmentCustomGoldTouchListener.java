/*
 * Makes the custom paid-gold field the chosen option when it is touched: highlights its container,
 * deselects both preset buttons and sets the fragment's paid gold from the field's text.
 */
package com.cmcm.cmlive.activity.fragment;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cmcm.livesdk.R;
import com.cmcm.util.UIUtil;

final class UpLivePrepareFragmentCustomGoldTouchListener implements View.OnTouchListener {
    final UpLivePrepareFragment outer;

    UpLivePrepareFragmentCustomGoldTouchListener(UpLivePrepareFragment outer) {
        this.outer = outer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN triggers the switch; returning false lets the field still take
        // focus and text.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        this.outer.paidEditContainer.setBackgroundResource(R.drawable.uplive_prepare_paid_selected_bg);
        // The container's tag "1" records that the custom field is the chosen option.
        this.outer.paidEditContainer.setTag("1");
        this.outer.paidGold1Button.setSelected(false);
        this.outer.paidGold2Button.setSelected(false);
        // Empty text sets 0 gold and clears the hint; otherwise the typed digits become the
        // amount.
        if (TextUtils.isEmpty(this.outer.paidGold3Input.getText().toString())) {
            this.outer.paidGold3Input.setHint("");
            this.outer.paidGold = 0L;
        } else {
            this.outer.paidGold = UIUtil.Digital.parseLong(this.outer.paidGold3Input.getText().toString());
        }
        this.outer.reportPageAction(9);
        return false;
    }
}
