/*
 * A modal card showing an image, title, text and one button, all taken from the constructor
 * arguments. The close view only dismisses the dialog. The button opens targetUrl through
 * ActivityAct and then dismisses.
 */
package com.cmcm.homepage.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.homepage.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.notification.ActivityAct;
import com.cmcm.view.FrescoImageWarpper;
import com.facebook.drawee.controller.ControllerListener;
import com.keniu.security.util.MemoryDialog;

public class HomeContentDialog extends MemoryDialog {

    private String imageUrl = null;
    /**
     * This is read inside the button's click listener when it is tapped, not when the dialog is
     * built.
     */
    String targetUrl = null;
    private String title = null;
    private String content = null;
    private String buttonText = null;

    public HomeContentDialog(Context context, String title, String imageUrl,
                             String targetUrl, String content, String buttonText) {
        super(context, R.style.TransparentBgDialog);
        this.title = title;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.content = content;
        this.buttonText = buttonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from com.cmcm.live.R while several ids come from com.cmcm.homepage.R.
        // Each id must exist in this layout, or findViewById returns null and the call on it
        // throws.
        setContentView(com.cmcm.live.R.layout.dialog_home_content);
        findViewById(com.cmcm.live.R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAct.open(getContext(), targetUrl, true);
                dismiss();
            }
        });
        ((FrescoImageWarpper)findViewById(R.id.imageView))
                .displayImage(imageUrl, R.drawable.defaultpic, (ControllerListener) null);
        ((TextView)findViewById(R.id.dialog_title)).setText(title);
        ((TextView)findViewById(R.id.dialog_content)).setText(content);
        ((TextView)findViewById(R.id.dialog_btn)).setText(buttonText);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 75% of the screen width in integer math; for example, 1080 px gives 810.
        // The height wraps the content. This runs after setContentView so the window takes the
        // final size.
        lp.width = DimenUtils.getScreenWidth() * 75 / 100;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
