/*
 * Builds a fixed-width, non-cancelable dialog that reports an offline-code result: code 1 shows
 * the success image and text, and any other code shows the failure ones. The constructor prepares
 * the dialog without showing it, so the caller must call dialog.show(), and either the close icon
 * or the OK button then dismisses it.
 */
package com.cmcm.user.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MemoryDialog;

public class OfflineResultDialog implements View.OnClickListener {
    MemoryDialog dialog;
    private ServerImageView resultImage;
    private View closeButton;
    private TextView resultText;
    private TextView okButton;

    public OfflineResultDialog(Context context, int resultCode) {
        dialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_offline_invite_result);
        // Back presses and outside taps are blocked, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        Window alertWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = alertWindow.getAttributes();
        alertWindow.setGravity(Gravity.CENTER);
        layoutParams.x = 0;
        layoutParams.y = 0;
        // Width is fixed at 288 dp converted to pixels and height follows the content, centered on
        // screen.
        layoutParams.width = DimenUtils.dpToPx(288.0f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertWindow.setAttributes(layoutParams);
        resultImage = (ServerImageView) dialog.findViewById(R.id.img_result);
        closeButton = dialog.findViewById(R.id.img_close);
        resultText = (TextView) dialog.findViewById(R.id.txt_result);
        okButton = (TextView) dialog.findViewById(R.id.txt_ok);
        okButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only 1 counts as success; any other value, such as 0 or 3, shows the failure image and
        // text.
        if (resultCode == 1) {
            resultImage.displayImageByTag("icon_code_success.webp");
            resultText.setText(R.string.offline_success);
        } else {
            resultImage.displayImageByTag("icon_code_failed.webp");
            resultText.setText(R.string.offline_error);
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
            case R.id.txt_ok:
                dismissDialog();
                break;
        }
    }
}
