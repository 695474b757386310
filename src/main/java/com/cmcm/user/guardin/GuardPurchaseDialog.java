package com.cmcm.user.guardin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.ToastUtils;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;

/**
 * Offers the guard of a host: each charge stage with its price and days, one chosen at a time,
 * and buys the chosen one for the host in the room's video. The callback hears the stage and
 * whether it was bought.
 */
public class GuardPurchaseDialog extends DialogFragment {

    public interface GuardPurchaseCallback {
        void onPurchaseResult(GuardStage.ChargeStage stage, boolean isSuccess);
    }

    public GuardPurchaseCallback purchaseCallback;
    public boolean needWindowTransparent;
    public String hostId;
    public String roomId;
    public String videoId;
    public GuardStage guardStage;

    private GuardStage.ChargeStage chosenStage;
    private LinearLayout stageList;
    private boolean purchasing;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_guard_purchase, container, false);
        stageList = view.findViewById(R.id.guard_stage_list);
        view.findViewById(R.id.guard_purchase_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        view.findViewById(R.id.guard_purchase_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase();
            }
        });
        if (guardStage != null && !guardStage.stages.isEmpty()) {
            chosenStage = guardStage.stages.get(0);
        }
        showStages(view.getContext());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            if (needWindowTransparent) {
                window.setDimAmount(0f);
            }
        }
    }

    private void showStages(Context context) {
        stageList.removeAllViews();
        if (guardStage == null) {
            return;
        }
        String daysText = context.getString(R.string.guard_days);
        for (final GuardStage.ChargeStage stage : guardStage.stages) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 24, 0, 24);
            item.setText(stage.price + " / " + stage.days + " " + daysText);
            boolean chosen = stage == chosenStage;
            item.setBackgroundColor(chosen ? 0xFFFFE3E8 : 0xFFFFFFFF);
            item.setTextColor(chosen ? 0xFFFF4E6E : 0xFF333333);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosenStage = stage;
                    showStages(v.getContext());
                }
            });
            stageList.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    final void purchase() {
        final GuardStage.ChargeStage stage = chosenStage;
        if (stage == null || purchasing) {
            return;
        }
        purchasing = true;
        GuardinBuyMessage message = new GuardinBuyMessage(hostId, stage.price, videoId, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                MainThreadHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        purchasing = false;
                        boolean success = result == 1 && obj instanceof GuardinBuyMessage.Result;
                        if (success) {
                            int leftCoin = ((GuardinBuyMessage.Result) obj).leftCoin;
                            if (leftCoin >= 0) {
                                AccountManager.getInstance().setBalance(leftCoin);
                            }
                        } else {
                            Context context = ApplicationDelegate.getContext();
                            ToastUtils.show(context, context.getString(R.string.server_exception), 0);
                        }
                        if (purchaseCallback != null) {
                            purchaseCallback.onPurchaseResult(stage, success);
                        }
                        if (success) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        });
        HttpManager.getInstance().send(message);
    }
}
