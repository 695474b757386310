/*
 * Subclass of BaseDialog with one text and one button. setupViews is final, so subclasses cannot
 * replace it. It fills both views from resource ids, gives the button a rounded shape drawable in
 * shine_yellow, and attaches a click listener that does nothing.
 */
package com.cmcm.user.login.view.ui;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.TextView;

import com.cm.common.common.DimenUtils;
import com.cmcm.live.R;
import com.cmcm.view.RoundRectShape;

/**
 * 仅带一个按钮的对话框
 */
public class OneButtonDialog extends BaseDialog {

    private TextView contentView;
    private TextView buttonView;

    private int contentResId;
    private int buttonResId;

    @Override
    protected final void setupViews() {
        super.setupViews();
        contentView = findViewById(R.id.dialog_content);
        // A zero resource id means no text is set, so the layout's own text remains.
        if (contentResId != 0) {
            contentView.setText(contentResId);
        }
        buttonView = findViewById(R.id.dialog_btn);
        if (buttonResId != 0) {
            buttonView.setText(buttonResId);
        }
        // The last argument is 3dp converted to pixels for the current screen density.
        buttonView.setBackgroundDrawable(new ShapeDrawable(new RoundRectShape(0, 0,
                context.getResources().getColor(R.color.shine_yellow),
                DimenUtils.dpToPx(context, 3))));
        // The listener is empty, so tapping the button runs no action in this class.
        buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // nothing to do on click
            }
        });
    }

    /**
     * Declares no methods of its own; it only gives BaseDialog.OnClickDialogListener a name tied
     * to this dialog.
     */
    public interface OneButtonDialogListener extends BaseDialog.OnClickDialogListener {
    }
}
