/*
 * A dialog that loads a base layout into a window as wide as the screen and is not cancelled by
 * touches outside it. It pads the outer frame by contentPadding on all sides, gives the inner
 * container a white RoundRectShape background, and inflates contentLayoutId into that container
 * when the id is non-zero. setupViews is protected and is called at the end of onCreate.
 */
package com.cmcm.user.login.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cm.common.common.DimenUtils;
import com.cmcm.live.R;
import com.cmcm.view.RoundRectShape;
import com.keniu.security.util.MemoryDialog;

public class BaseDialog extends MemoryDialog {
    protected Context context;
    protected OnClickDialogListener clickListener;

    private int contentLayoutId;
    private ImageView cancelButton;
    private FrameLayout dialogLayout;
    private FrameLayout containerLayout;

    private int contentPadding;


    protected BaseDialog() {
        super(null);
    }

    public interface OnClickDialogListener {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before setupViews runs its findViewById calls.
        setContentView(R.layout.dialog_base_layout);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is changed, to the screen width that DimenUtils gives for context. The
        // height keeps the window's current value.
        params.width = DimenUtils.getScreenWidth(context);
        window.setAttributes((android.view.WindowManager.LayoutParams) params);
        setupViews();
    }

    protected void setupViews() {
        dialogLayout = (FrameLayout) findViewById(R.id.dialog_layout);
        // contentPadding is read here, during onCreate, so later changes do not re-pad the frame.
        dialogLayout.setPaddingRelative(contentPadding, contentPadding, contentPadding, contentPadding);
        cancelButton = (ImageView) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    if (v.getId() == cancelButton.getId()) {
                    }
                }
            }
        });

        containerLayout = (FrameLayout) findViewById(R.id.dialog_container);
        containerLayout.setBackgroundDrawable(new ShapeDrawable(new RoundRectShape(
                        0, Color.WHITE, Color.WHITE, DimenUtils.dp2px(context, 3)))
        );
        // A zero id means no content is inflated and the container stays empty apart from its
        // background.
        if (contentLayoutId != 0) {
            View contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);
            if (contentView != null) containerLayout.addView(contentView);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
