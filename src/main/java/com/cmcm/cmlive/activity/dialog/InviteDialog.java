/*
 * Invite popup with detail, share and close buttons. Callers get it from create, since both
 * constructors are private. onCreate inflates the layout, sizes the window to a dimension-resource
 * width and, after 100 ms, scales the root view up from nearly zero. show records per account that
 * the invite was shown. A click reports its action to the listener, if one is set, and then
 * dismisses.
 */
package com.cmcm.cmlive.activity.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cm.crash.ServiceConfigManager;
import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.HandlerUtils;
import com.keniu.security.util.MemoryDialog;
import com.torrovex.cmvideo.chat.view.LinefeedsStrokeTextView;
import com.torrovex.cmvideo.chat.view.StrokeTextView;

public class InviteDialog extends MemoryDialog implements View.OnClickListener {
	public static int ACTION_DETAIL = 1;
	public static int ACTION_SHARE = 2;
	/**
	 * These are aliases: a positive click and ACTION_DETAIL share the value 1, and a negative
	 * click and ACTION_SHARE share the value 2.
	 */
	public static int BUTTON_POSITIVE = ACTION_DETAIL;
	public static int BUTTON_NEGATIVE = ACTION_SHARE;
	/**
	 * Package-private with no setter here; while it is null, clicks only dismiss.
	 */
	OnClickBtnListener listener;
	private Handler handler;
	RelativeLayout rootLayout;
	LinefeedsStrokeTextView coinsText1;

	LinefeedsStrokeTextView coinsText2;
	int bonusCoins;
	int rewardCoins;
	int totalCoins;
	StrokeTextView claimTextView;

	private InviteDialog(Context context) {
		this(context, R.style.christmasResultDialog);
	}

	private InviteDialog(Context context, int themeResId) {
		super(context, themeResId);
		// Used only to post the delayed opening animation.
		this.handler = HandlerUtils.getHandler(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dialog_invite);

		findViewById(R.id.btn_detail).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.close_btn).setOnClickListener(this);
		Window win = getWindow();
		WindowManager.LayoutParams layoutParams = win.getAttributes();
		layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.invite_dialog_width);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(layoutParams);

		rootLayout = (RelativeLayout) findViewById(R.id.root_view);
		claimTextView = (StrokeTextView) findViewById(R.id.get_text);
		coinsText1 = (LinefeedsStrokeTextView) findViewById(R.id.free_coins1);
		coinsText2 = (LinefeedsStrokeTextView) findViewById(R.id.free_coins2);

		// After 100 ms the root grows on both axes together, from 0.01 to full size, over 300 ms.
		this.handler.postDelayed(new Runnable() {
			public void run() {
				AnimatorSet showSet = new AnimatorSet();
				final float HIDE_SCALE = 0.01f;
				final float SHOW_SCALE = 1f;
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootLayout, "scaleX", HIDE_SCALE, SHOW_SCALE);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootLayout, "scaleY", HIDE_SCALE, SHOW_SCALE);
				showSet.setDuration(300);
				showSet.playTogether(scaleX, scaleY);
				showSet.start();
			}
		}, 100L);
	}

	public static InviteDialog create(Context context) {
		InviteDialog dialog = new InviteDialog(context);
		return dialog;
	}

	@Override
	public void show() {
		super.show();
		// The flag key is the account id with a fixed suffix, so each account keeps its own shown
		// flag. It is written after super.show, every time the dialog is shown.
		String key = AccountManager.getInstance().getAccountId() + "show_invite_dialog";
		ServiceConfigManager.getInstance(getContext()).putBoolean(key, true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_detail) {
			if (listener != null) {
				listener.onButtonClick(ACTION_DETAIL);
			}
		} else if (id == R.id.btn_share) {
			if (listener != null) {
				listener.onButtonClick(ACTION_SHARE);
			}
		} else if (id == R.id.close_btn) {
		}
		// Reached for each of the three buttons, so the close button dismisses without any
		// callback.
		dismiss();
	}

	public interface  OnClickBtnListener {
		public void onButtonClick(int action);
	}
}
