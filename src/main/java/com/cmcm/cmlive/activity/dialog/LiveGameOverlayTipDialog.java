/*
 * Tip dialog asking for the permission to draw over other apps. create makes it titleless and
 * dismissable by an outside tap, and onCreate wires three buttons. OK opens the system
 * overlay-permission screen for this package on API 23 and later. Close just dismisses, and the
 * no-reminder button stores false under a config key. Every button dismisses the dialog.
 */
package com.cmcm.cmlive.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.user.config.ConfigManager;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.LowMemImageView;
import com.keniu.security.util.MemoryDialog;

/**
 * 悬浮球窗口提示
 */
public class LiveGameOverlayTipDialog extends MemoryDialog implements View.OnClickListener {


	/**
	 * Kept so onClick can build the settings intent and start it.
	 */
	private Context context;
	private TextView okButton;
	private LowMemImageView closeButton;
	private Button noReminderButton;

	private LiveGameOverlayTipDialog(Context context) {
		super(context, R.style.christmasResultDialog);
		this.context = context;
	}

	public static LiveGameOverlayTipDialog create(Context context) {
		LiveGameOverlayTipDialog dialog = new LiveGameOverlayTipDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		//去掉标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_game_overlay_tip);

		okButton = (TextView) findViewById(R.id.tv_ok_btn);
		okButton.setOnClickListener(this);
		closeButton = (LowMemImageView) findViewById(R.id.iv_tip_close);
		closeButton.setOnClickListener(this);
		noReminderButton = (Button) findViewById(R.id.btn_no_reminder);
		noReminderButton.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (okButton == v) {
			// Below API 23 no settings screen is opened, and OK just dismisses.
			if (Build.VERSION.SDK_INT >= 23) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + context.getPackageName()));
				// Starting an activity from a non-Activity context requires
				// FLAG_ACTIVITY_NEW_TASK; otherwise startActivity throws.
				if (!(context instanceof Activity)) {
					OSVersionUtils.isAndroidN();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
			dismiss();
		} else if (closeButton == v) {
			dismiss();
		} else if (noReminderButton == v){
			ConfigManager.getInstance().setBooleanValue("config_uplive_game_float", false);
			dismiss();
		}
	}



}
