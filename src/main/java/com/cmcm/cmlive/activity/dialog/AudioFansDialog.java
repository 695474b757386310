/*
 * Bottom sheet for a fans list. initContent runs from the base constructor: it sets the layout,
 * lets back or an outside touch cancel the dialog, and docks the window at the bottom, full width
 * and 539dp tall. It then binds the recycler.
 */
package com.cmcm.cmlive.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.DimenUtils;
import com.cmcm.cmlive.activity.FanClickListener;
import com.cmcm.cmlive.activity.adapter.AudioFansAdapter;
import com.cmcm.livesdk.R;

/**
 * audio fans list
 *
 */
public class AudioFansDialog extends BaseBottomSheetDialog {
	public RecyclerView fansRecycler;
	public AudioFansAdapter fansAdapter;

	public FanClickListener clickListener;

	public AudioFansDialog(@NonNull Context context, FanClickListener listener) {
		super(context);

		// Set after initContent has already run, so initContent cannot see the listener.
		this.clickListener = listener;
	}

	@Override
	public final void initContent() {
		setContentView(R.layout.dialog_audio_fans);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = DimenUtils.dpToPx(539.0F);

		window.setAttributes(lp);

		window.setWindowAnimations(R.style.bonus_dialog_anim);

		fansRecycler = findViewById(R.id.rv_fans);
	}
}
