package com.torrovex.cmvideo.chat.bonus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cmcm.livesdk.R;
import com.torrovex.cmvideo.chat.ChestManager;

import de.greenrobot.event.EventBus;

/**
 * What a bonus chest gave: either a task to do for it (a title and what to do) or the coins won.
 * Its button closes it; after coins were won it also tells the room (CoinChestEvent), which opens
 * the gift panel to spend them, and the creator's callback hears the result.
 */
public class BonusReceiveTaskDialog extends Dialog {

    /** Posted when the viewer goes on from won coins to give a gift. */
    public static class CoinChestEvent {
        public final int count;

        public CoinChestEvent(int count) {
            this.count = count;
        }
    }

    /** Told once a shown chest result closes. */
    public interface IChestResultDialogInterface {
        void onChestResult();
    }

    public IChestResultDialogInterface resultListener;

    private final AsyncActionCallback callback;
    private final TextView titleView;
    private final TextView contentView;
    private ChestManager.SnatchResult result;

    private BonusReceiveTaskDialog(Context context, AsyncActionCallback callback) {
        super(context);
        this.callback = callback;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(0, pad, 0, pad);
        Button button = new Button(context);
        button.setText(R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(button);
        setContentView(layout);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (result != null && resultListener != null) {
                    resultListener.onChestResult();
                }
            }
        });
    }

    /** A dialog showing the given result, if any; the callback hears the result when it is taken. */
    public static BonusReceiveTaskDialog create(Context context, ChestManager.SnatchResult result, AsyncActionCallback callback) {
        BonusReceiveTaskDialog dialog = new BonusReceiveTaskDialog(context, callback);
        if (result != null) {
            dialog.showResult(result, null, false, "");
        }
        return dialog;
    }

    /** A task to do for the chest. */
    public final void setTaskInfo(String title, String content) {
        result = null;
        titleView.setText(title);
        contentView.setText(content);
    }

    public final void showTask(String title, String content) {
        setTaskInfo(title, content);
    }

    /**
     * The chest's result: a task result shows its task; otherwise the coins won, under the extra
     * text when one is given.
     */
    public final void showResult(ChestManager.SnatchResult snatchResult, Object chest, boolean fromLetter, String extra) {
        if (snatchResult == null) {
            return;
        }
        if (snatchResult.resultType == 2) {
            setTaskInfo(snatchResult.taskTitle, snatchResult.taskContent);
            return;
        }
        result = snatchResult;
        titleView.setText(TextUtils.isEmpty(extra) ? snatchResult.taskTitle : extra);
        contentView.setText("+" + snatchResult.count);
    }

    private void onConfirm() {
        if (result != null && result.count > 0) {
            EventBus.getDefault().post(new CoinChestEvent(result.count));
        }
        if (callback != null) {
            callback.onResult(result != null ? 1 : 2, result);
        }
        dismiss();
    }
}
