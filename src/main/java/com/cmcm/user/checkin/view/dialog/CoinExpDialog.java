/*
 * Builds the check-in reward dialog: a centred, title-less, wrap-content window that shows the day
 * number and, when it is not zero, the experience gained. createExpDialog inflates the layout,
 * sizes the window, fills the texts and wires two click handlers. Each handler reports a click
 * event tagged with the current account id, then dismisses the dialog. The level link would also
 * open the level screen after dismissing, but it is set to GONE before return, so as built only
 * the confirm button can be reached.
 */
package com.cmcm.user.checkin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.livesdk.R;
import com.cmcm.user.LevelActivity;
import com.cmcm.user.account.AccountManager;

public class CoinExpDialog extends CheckInBaseDialog {
    private static int sourceType = 2;

    private CoinExpDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns null when context is null, so callers must check the result before calling show();
     * the dialog is built here but never shown.
     */
    public static Dialog createExpDialog(Context context, int day, int exp) {
        if (null == context) {
            return null;
        }
        final CoinExpDialog dialog = new CoinExpDialog(context, R.style.TransparentBgDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_coin_exp);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The attributes are edited after setContentView and written back with setAttributes; with
        // CENTER gravity, offsets of 0 keep the window in the middle, and WRAP_CONTENT sizes it to
        // the layout.
        window.setAttributes(layoutParams);

        ViewGroup expLayout = dialog.findViewById(R.id.layout_exp);
        TextView expText = dialog.findViewById(R.id.txt_exp);
        // An exp of 0 leaves the experience row at its layout visibility; any other value,
        // negative ones included, shows the row with a leading plus: exp 15 gives "+15", exp -3
        // gives "+-3".
        if (0 != exp) {
            expLayout.setVisibility(View.VISIBLE);
            expText.setText("+" + String.valueOf(exp));
        }

        ViewGroup coinLayout = dialog.findViewById(R.id.layout_coins);
        TextView coinText = dialog.findViewById(R.id.txt_coins);


        TextView dayText = dialog.findViewById(R.id.txt_day);
        // The day is printed as given: day 7 shows "DAY 7".
        dayText.setText("DAY " + String.valueOf(day));

        final TextView nextText = dialog.findViewById(R.id.txt_next);
        final TextView bottomLevelText = dialog.findViewById(R.id.txt_bottom_level);
        bottomLevelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTracer tracer = new BaseTracerImpl("kewl_task_click").setString("userid2", AccountManager.getInstance().getAccountId());
                tracer.setInt("kid", 3);
                tracer.report();
                // Dismisses first, then opens the level screen from the captured context.
                dialog.dismiss();
                LevelActivity.launch(context);
            }
        });
        nextText.setText(R.string.ok);
        bottomLevelText.setVisibility(View.GONE);
        // source of this click, reported as "kid" below
        final int clickSource = 1;
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickSource == 2) {
                    BaseTracer tracer = new BaseTracerImpl("kewl_task_click").setString("userid2", AccountManager.getInstance().getAccountId());
                    tracer.setInt("kid", 1);
                    tracer.report();
                } else {
                    BaseTracer tracer = new BaseTracerImpl("kewl_task_click").setString("userid2", AccountManager.getInstance().getAccountId());
                    tracer.setInt("kid", 2);
                    tracer.report();
                }
                // Dismisses only while the dialog is still showing, so a second tap on a closing
                // dialog does nothing more.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


        return dialog;
    }


}
