/*
 * Bottom sheet that offers a choice between a game screenshot and an album image. create builds it
 * with no title and with dismissal on an outside tap. onCreate docks it at full width along the
 * bottom and wires three buttons. onClick reports the choice to the listener as a number and then
 * always dismisses.
 */
package com.cmcm.cmlive.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

/**
 * 从相册选择，还是从游戏页面截图
 */
public class LiveGameCoverSelectDialog extends MemoryDialog implements View.OnClickListener {

	private TextView screenshotButton;
	private TextView albumButton;
	private View cancelButton;
	/**
	 * Public and optional; the caller assigns it after create, and leaving it null only suppresses
	 * the callbacks.
	 */
	public OnItemClickListener listener;

	private LiveGameCoverSelectDialog(@NonNull Context context) {
		super(context, R.style.PhoneEmailDialog);
	}

	/**
	 * The title feature is dropped here, before onCreate sets the content view, because
	 * requestWindowFeature must come before that call.
	 */
	public static LiveGameCoverSelectDialog create(Context context) {
		LiveGameCoverSelectDialog dialog = new LiveGameCoverSelectDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		//去掉标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_live_game_cover_select);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);//此处可以设置dialog显示的位置
		// Zero offsets keep the window flush with the bottom edge it is gravitated to.
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);

		screenshotButton = (TextView) findViewById(R.id.tv_use_screenshot);
		screenshotButton.setOnClickListener(this);
		albumButton = (TextView) findViewById(R.id.tv_use_album);
		albumButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.ll_cancle);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The screenshot button yields 1 and the album button yields 2; the cancel row sends
		// nothing and only dismisses.
		if (v == screenshotButton) {
			if (listener != null) {
				listener.onItemSelected(1);
			}
		} else if (v == albumButton) {
			if (listener != null) {
				listener.onItemSelected(2);
			}
		}
		dismiss();
	}

	public interface OnItemClickListener {
		void onItemSelected(int which);
	}
}
