/*
 * Base for bottom sheets that applies a shared dialog style and builds content during
 * construction.
 */
package com.cmcm.cmlive.activity.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

public abstract class BaseBottomSheetDialog extends MemoryDialog {

	public BaseBottomSheetDialog(@NonNull Context context) {
		super(context, R.style.dialog_game_choose);
		// Runs before subclass constructors assign their own fields.
		initContent();
	}

	public abstract void initContent();
}
