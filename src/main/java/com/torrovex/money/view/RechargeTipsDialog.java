/*
 * Dialog telling the user whether a recharge succeeded or failed, with the title and body chosen
 * from the RechargeResult given to the public constructor. It draws a white rounded background and
 * uses a fixed 288dp width. Cancel and close dismiss it. OK first tries to open the guide IM link
 * from cloud config, then dismisses.
 */
package com.torrovex.money.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.cmcm.util.CloudConfigDefine;
import com.cmcm.view.RoundRectShape;
import com.keniu.security.util.MemoryDialog;

public class RechargeTipsDialog extends MemoryDialog implements View.OnClickListener {

    private TextView cancelView;
    private TextView okView;
    private ImageView closeView;

    private TextView titleView;
    private TextView contentView;

    public enum RechargeResult {
        FAILED,
        SUCCESS
    }

    /**
     * Defaults to SUCCESS, but the public constructor always overwrites it.
     */
    private RechargeResult result = RechargeResult.SUCCESS;

    private RechargeTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public RechargeTipsDialog(@NonNull Context context, RechargeResult result) {
        this(context, R.style.ContactDialog);
        this.result = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_tip);

        cancelView = (TextView) findViewById(R.id.cancel_tv);
        cancelView.setOnClickListener(this);

        okView = (TextView) findViewById(R.id.ok_tv);
        okView.setOnClickListener(this);

        closeView = (ImageView) findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_tv);
        contentView = (TextView) findViewById(R.id.content_tv);

        if (result == RechargeResult.SUCCESS) {
            titleView.setText(R.string.dialog_recharge_success_title);
            contentView.setText(R.string.dialog_recharge_success_content);
        } else {
            titleView.setText(R.string.dialog_recharge_failed_title);
            contentView.setText(R.string.dialog_recharge_failed_content);
        }

        int backgroundColor = (Color.parseColor("#FFFFFFFF"));

        // Rounded-rectangle background in white, sized with 10dp converted to pixels, replacing
        // the container's layout background.
        RoundRectShape shape = new RoundRectShape(0, -1, backgroundColor,
                DimenUtils.dpToPx(10.0F));

        ShapeDrawable dr = new ShapeDrawable(shape);

        findViewById(R.id.dialog_container).setBackgroundDrawable(dr);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DimenUtils.dpToPx(288.0F);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv || id == R.id.close_iv) {
            dismiss();
        } else if (id == R.id.ok_tv) {
            // The link opens only when an owner activity is set and alive, the configured URL is
            // non-empty and some activity can handle ACTION_VIEW for it. Each failed check just
            // skips the launch.
            Activity activity = getOwnerActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                String imUrl = CloudConfigDefine.getGuideImUrl();

                if(!TextUtils.isEmpty(imUrl)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(imUrl);
                    intent.setData(uri);
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            }
            // Dismisses in every OK case, whether or not the link was opened.
            dismiss();
        }
    }
}
