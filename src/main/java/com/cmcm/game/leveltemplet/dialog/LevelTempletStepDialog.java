package com.cmcm.game.leveltemplet.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.game.GameBaseDialog;
import com.cmcm.game.leveltemplet.LevelTempletSrcManager;
import com.cmcm.live.R;

/**
 * The level game's step dialog: the step reached of the game's levels and the activity's tip
 * (the "stepTip" setting, which may take the step and the number of levels). "Send a gift"
 * resolves it with action 2; closing it resolves it with 0.
 */
public class LevelTempletStepDialog extends GameBaseDialog implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    static final int ACTION_CLOSE = 0;
    static final int ACTION_SEND_GIFT = 2;

    private final int step;
    private final int maxStep;

    LevelTempletStepDialog(Context context, int step, int maxStep) {
        super(context);
        this.step = step;
        this.maxStep = maxStep;
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_level_templet_step);
        ((TextView) findViewById(R.id.level_templet_step_title)).setText(step + "/" + maxStep);
        String tip = LevelTempletSrcManager.getInstance().getString("stepTip", getContext());
        ((TextView) findViewById(R.id.level_templet_step_tip)).setText(LevelTempletSrcManager.format(tip, step, maxStep));
        findViewById(R.id.level_templet_step_send).setOnClickListener(this);
        findViewById(R.id.level_templet_step_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        resolve(view.getId() == R.id.level_templet_step_send ? ACTION_SEND_GIFT : ACTION_CLOSE);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        resolve(ACTION_CLOSE);
    }
}
