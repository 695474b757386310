/*
 * Confirmation popup that previews a tag and passes an OK tap back to a caller-supplied listener.
 * create must be used because the constructor is private, and it stores the tag and listener
 * before show() triggers onCreate. onCreate fixes the window to 303dp wide, wires the three
 * buttons and binds the tag. OK forwards its own view to the listener and then dismisses, while
 * close and cancel only dismiss.
 */
package com.cmcm.user.fansTag;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.fansTag.bean.MyTag;

public class EditTagAlertDialog extends Dialog implements View.OnClickListener {

    private FansTagView fansTagView;

    private EditTagAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public static EditTagAlertDialog create(MyTag tag, Context context, View.OnClickListener clickListener) {
        EditTagAlertDialog dialog = new EditTagAlertDialog(context, R.style.christmasResultDialog);
        dialog.tag = tag;
        dialog.clickListener = clickListener;
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edittag_alert);
        Window window = getWindow();
        if(window != null) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            window.setLayout(DimenUtils.dpToPx(303.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.fanstag_cancel_btn).setOnClickListener(this);
        findViewById(R.id.fanstag_ok_btn).setOnClickListener(this);
        fansTagView = (FansTagView) findViewById(R.id.fanstag_view);
        // With a null tag the FansTagView is left unbound, and the buttons still work.
        if(tag != null) {
            fansTagView.bind(tag);
        }
    }

    /**
     * Set only by create, and read in onCreate and onClick.
     */
    private MyTag tag;
    private View.OnClickListener clickListener;
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.btn_close || viewId == R.id.fanstag_cancel_btn) {
            dismiss();
        } else if(viewId == R.id.fanstag_ok_btn) {
            if(clickListener != null) {
                // The forwarded view keeps the id fanstag_ok_btn, so a listener such as
                // EditTagDialog can tell this confirmation apart from its own buttons.
                clickListener.onClick(v);
            }
            dismiss();
        }
    }
}
