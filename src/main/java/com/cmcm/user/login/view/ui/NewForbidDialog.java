/*
 * Shows an account-ban notice that cannot be dismissed with the back key. The constructor stores
 * the reason, the display Type, the appeal number, forbidType and the context cast to an Activity.
 * onCreate binds the views and picks a layout from Type: FROM_NORMAL shows the reason and the
 * appeal button, and FROM_APPEALED shows the appeal number instead. A final check also hides the
 * appeal button when forbidType is 3. Closing through the close image or the OK button also
 * finishes the host Activity when forbidType is 2 or 3.
 */
package com.cmcm.user.login.view.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

/**
 * 新的封号界面
 */
public class NewForbidDialog extends MemoryDialog {

    private ImageView closeImage;
    private TextView numberText;
    private TextView reasonText;
    private TextView appealButton;
    private TextView okButton;
    private String reason = "";
    private String appealNumber;
    private Type type = Type.FROM_NORMAL;
    private Activity activity;
    private int forbidType;
    public enum Type {
        FROM_NORMAL,    // 正常弹窗
        FROM_APPEALED   // 再次进入封号界面
    }

    private NewForbidDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public NewForbidDialog(@NonNull Context context, String reason, Type type, String appealNumber
            , int forbidType) {
        this(context, R.style.christmasRewardDialog);
        this.reason = reason;
        this.type = type;
        this.appealNumber = appealNumber;
        // The cast throws ClassCastException unless the context is an Activity, so callers must
        // pass one.
        this.activity = (Activity) context;
        this.forbidType = forbidType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_forbid);
        // Not cancelable, so only the close image and the two buttons can dismiss it.
        setCancelable(false);

        // 初始化视图
        closeImage = findViewById(R.id.appeal_close_img);
        numberText = findViewById(R.id.appeal_number_text);
        reasonText = findViewById(R.id.appeal_forbid_reason);
        appealButton = findViewById(R.id.appeal_button);
        okButton = findViewById(R.id.ok_button);

        // 设置点击事件
        closeImage.setOnClickListener(clickListener);
        appealButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);

        // 设置原因提示内容
        reasonText.setText(reason);

        // 根据显示类型显示对应的视图和按钮
        switch (type) {
            // A null type would throw NullPointerException at this switch.
            case FROM_NORMAL:
                numberText.setVisibility(View.GONE);
                reasonText.setVisibility(View.VISIBLE);
                appealButton.setVisibility(View.VISIBLE);
                break;

            case FROM_APPEALED:
                numberText.setText(appealNumber);
                numberText.setVisibility(View.VISIBLE);
                reasonText.setVisibility(View.GONE);
                appealButton.setVisibility(View.GONE);
                break;
            default:
        }

        // This overrides the appeal-button visibility set by the switch: FROM_NORMAL with
        // forbidType 3 hides it, and FROM_NORMAL with forbidType 1 shows it.
        if (forbidType == 3 || type == Type.FROM_APPEALED) {
            appealButton.setVisibility(View.GONE);
        } else {
            appealButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Assigned during construction, so it exists before onCreate attaches it to the three views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            if (id == R.id.appeal_close_img || id == R.id.ok_button) {
                dismiss();

                // 关闭弹窗时同时结束所在页面
                if (2 == forbidType || 3 == forbidType) {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            } else if (id == R.id.appeal_button) {
                // Appeal only closes the dialog and leaves the Activity running.
                dismiss();
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
