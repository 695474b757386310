/*
 * Handles clicks for an admin message-edit dialog. A click on the down view reads the input text
 * and, if it is not empty, sends it with targetId through HttpManager as an
 * AdminAddMsgListMessage. It then calls onConfirmed, dismisses and reports an event. This class
 * only reads dialog and editText. AdminMsgEditDialogCancelListener and
 * AdminMsgEditDialogDismissListener call the callback and set dialog back to null.
 */
package com.cmcm.letter.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.StringUtil;
import com.cm.util.PostALGDataUtil;
import com.cmcm.letter.message.AdminAddMsgListMessage;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MyAlertDialog;

/**
 * Admin留言编辑弹窗
 */
public class AdminMsgEditDialog implements View.OnClickListener {
    /** 我们自己的弹窗 */
    public MyAlertDialog dialog;
    /** 输入框 */
    public EditText editText;
    /** 标题 */
    public TextView titleView;
    /** context */
    public Context context;

    private String adminId;
    private String targetId;
    /** 回调函数， confirm 和 dismiss时回调 */
    IDialogCallBack callBack;


    public AdminMsgEditDialog(Context context, String adminId, String targetId, IDialogCallBack callBack) {
        this.context = context;
        this.adminId = adminId;
        this.targetId = targetId;

        // The callback may be null; every call site checks it.
        this.callBack = callBack;
    }

    /**
     * 消失
     */
    public final void dismiss() {
        // Does nothing when dialog is null, for example after a cancel or dismiss listener has
        // cleared it.
        if (this.dialog != null) {
            this.dialog.dismiss();
            if (this.callBack != null) {
                this.callBack.onDismissed();
            }
        }
    }

    /**
     * 点击处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every other view id is ignored.
        if (view.getId() == R.id.down) {
            String content = this.editText.getText().toString();
            // Empty text skips the request, but onConfirmed, dismiss() and the report below still
            // run.
            if (!StringUtil.isEmpty(content)) {
                // The result callback is empty, so the request's outcome is not awaited and the
                // dialog closes right away.
                AdminAddMsgListMessage adminAddMsgListMessage = new AdminAddMsgListMessage(this.targetId, content, new AsyncActionCallback() {
                    /**
                     * 回调结果
                     */
                    @Override
                    public final void onResult(int i, Object obj) {
                    }
                });
                HttpManager.send(adminAddMsgListMessage);
            }
            // onConfirmed runs before dismiss(), so the callback gets the confirm before the
            // dismissed event.
            if (this.callBack != null) {
                this.callBack.onConfirmed();
            }
            // 隐藏弹窗
            dismiss();

            // 打点
            PostALGDataUtil.report(161019);
        }
    }

    /** 回调 */
    public interface IDialogCallBack {
        /**
         * 消失回调
         */
        void onDismissed();

        /**
         * 确定回调
         */
        void onConfirmed();
    }
}
