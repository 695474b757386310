/*
 * Abstract confirm dialog with a title and two buttons and a fixed size of 288 x 180 dp. onCreate
 * binds the views, styles the container and, as its last step, hands the views to the subclass's
 * setupContent. The delete button calls listener.onConfirm. The cancel button calls onCancel only
 * when the listener also implements OnConfirmListener. Both buttons then dismiss, and listener may
 * be null, in which case the buttons only dismiss.
 */
package com.cmcm.letter.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.RoundRectShape;
import com.keniu.security.util.MemoryDialog;

/**
 * Delete dialog，点击删除需要指定行为
 */
public abstract class ConfirmDialog extends MemoryDialog implements View.OnClickListener {
    /**
     * Public and set by callers; every use checks it for null or its type.
     */
    public OnComponentClickListener listener;
    private TextView titleTv;
    private TextView deleteBtn;
    private TextView cancelBtn;

    public ConfirmDialog(Context context) {
        this(context, R.style.BlacklistDialog);
    }

    /**
     * Only the public constructor calls this, always with the BlacklistDialog theme.
     */
    private ConfirmDialog(Context context, int dialogTheme) {
        super(context, dialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blacklist_delete);
        cancelBtn = (TextView) findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        deleteBtn = (TextView) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);

        // 标题容器
        titleTv = (TextView) findViewById(R.id.titleTv);
        View dialogContainer = findViewById(R.id.dialogContainer);
        // The container's background is a ShapeDrawable built from RoundRectShape with opaque
        // white and a 10dp value in pixels.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(0, -1, Color.parseColor("#FFFFFFFF"), DimenUtils.dpToPx(10.0F)));
        dialogContainer.setBackgroundDrawable(shapeDrawable);

        // dialog 可消除
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Fixed size in dp, converted to pixels for the window.
        layoutParams.width = DimenUtils.dpToPx(288.0F);
        layoutParams.height = DimenUtils.dpToPx(180.0F);
        window.setAttributes(layoutParams);

        // Runs last, so the subclass gets bound views and its texts and listeners override
        // anything set above.
        setupContent(cancelBtn, deleteBtn, titleTv);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.deleteBtn) {
            if (listener != null) {
                listener.onConfirm();
            }
            dismiss();
        } else if (viewId == R.id.cancelBtn) {
            // A plain OnComponentClickListener gets no cancel event; the dialog still closes.
            if (listener instanceof OnConfirmListener) {
                ((OnConfirmListener) listener).onCancel();
            }
            dismiss();
        }
    }


    /**
     * confirm按钮的点击监听
     */
    public interface OnComponentClickListener {
        /**
         * Called when the delete button is clicked, just before the dialog dismisses.
         */
        void onConfirm();
    }

    /**
     * A confirm listener that is also told when cancel is clicked.
     */
    public interface OnConfirmListener extends OnComponentClickListener {
        /**
         * Called only for listeners of this subtype, when the cancel button is clicked.
         */
        void onCancel();
    }

    /**
     * 初始化界面和行为
     *
     * @param cancelBtn
     * @param deleteBtn
     * @param titleTv
     */
    public abstract void setupContent(TextView cancelBtn, TextView deleteBtn, TextView titleTv);
}
