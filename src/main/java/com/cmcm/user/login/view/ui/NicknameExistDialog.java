/*
 * Builds and shows, all within its constructor, a fixed-size centred dialog with two choices: edit
 * the nickname or use the allocated one. The current account info is captured once through copy()
 * when the dialog is built, and the use-allocated click passes that object to the listener.
 * Neither button dismisses the dialog here; each only calls the listener.
 */
package com.cmcm.user.login.view.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.keniu.security.util.MemoryDialog;

public class NicknameExistDialog extends MemoryDialog {

	private Context        context     = null;
	private AccountInfo    accountInfo = null;

	private OnNicknameDialogListener listener = null;

	public NicknameExistDialog(Context context, OnNicknameDialogListener listener) {
		super(context);
		this.context = context;
		// Captured once, so changes made to the current account later are not seen by this dialog.
		accountInfo = AccountManager.getInstance().getCurrentInfo().copy();
		this.listener = listener;

		// Must come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nickname_exist);

		// Outside taps do not close it; the back key still can, since cancelable is left at the
		// Dialog default.
		setCanceledOnTouchOutside(false);

		Window win = getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		win.setGravity(Gravity.CENTER);
		win.setBackgroundDrawableResource(R.drawable.bg_dialog_email_reset_password);
		params.width = DimenUtils.dpToPx(288);
		params.height = DimenUtils.dpToPx(224);
		win.setAttributes(params);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				if (id == R.id.btn_edit_nickname) {
					// With a null listener both buttons do nothing and the dialog stays open.
					if (null != listener) {
						listener.onEditNicknameClick();
					}
				} else if (id == R.id.btn_use_allocated_nickname) {
					if (null != listener) {
						listener.onUseAllocatedNickname(accountInfo);
					}
				}
			}
		};
		Button useAllocatedNicknameBtn = (Button)findViewById(R.id.btn_use_allocated_nickname);
		useAllocatedNicknameBtn.setOnClickListener(clickListener);
		Button editNicknameBtn = (Button)findViewById(R.id.btn_edit_nickname);
		editNicknameBtn.setOnClickListener(clickListener);

		// It shows itself only for an Activity that is not finishing; with any other context the
		// caller has to call show().
		if (null != this.context && this.context instanceof Activity) {
			Activity activity = (Activity)this.context;
			if (!activity.isFinishing() && !isShowing()) {
				show();
			}
		}
	}

	public interface OnNicknameDialogListener {
		void onUseAllocatedNickname(AccountInfo accountInfo);
		void onEditNicknameClick();
	}
}
