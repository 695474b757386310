/*
 * Builds, once in the constructor, a centred 288dp-wide dialog showing a family level's badge,
 * title and privileges, and wires its two buttons to this object. The badge image, title and
 * privilege rows all come from FamilyPrivilegeConfig for the clamped level. show opens it only if
 * it isn't already showing; onClick forwards the view button to the callback and dismisses the
 * dialog for either button.
 */
package com.cmcm.letter.view.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.view.ServerImageView;
import com.keniu.security.util.MemoryDialog;

/**
 * The guide a family chat shows once to a member: the family's level badge and title and what
 * that level gives (up to two privileges), in the upgrade dialog's frame; its button hands over to
 * the family privileges page through the callback, the close sign just closes it.
 */
public class FamilyGuideDialog implements View.OnClickListener {

    public interface CallBack {
        void onPrivilegeClick();
    }

    private final CallBack callBack;
    private final MemoryDialog dialog;

    public FamilyGuideDialog(Context context, int level, CallBack callBack) {
        this.callBack = callBack;
        this.dialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_family_upgrade);
        this.dialog.setCancelable(true);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = DimenUtils.dpToPx(288);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Levels below 1, such as 0, are shown as level 1.
        int familyLevel = Math.max(level, 1);
        ((ServerImageView) this.dialog.findViewById(R.id.img_badge)).displayImageByTag(FamilyPrivilegeConfig.getLevelIconName(familyLevel));
        ((TextView) this.dialog.findViewById(R.id.txt_fam_level)).setText(FamilyPrivilegeConfig.getLevelTitle(familyLevel));
        // The two arrays are read in parallel, text i with icon i; at most the first two entries
        // are shown.
        int[] texts = FamilyPrivilegeConfig.getPrivilegeTexts(familyLevel);
        int[] icons = FamilyPrivilegeConfig.getPrivilegeIcons(familyLevel);
        ((TextView) this.dialog.findViewById(R.id.txt_1)).setText(texts[0]);
        ((ImageView) this.dialog.findViewById(R.id.img_1)).setImageResource(icons[0]);
        // With a single privilege, the second row and the line that separates it are hidden.
        if (texts.length == 1) {
            this.dialog.findViewById(R.id.layout_2).setVisibility(View.GONE);
            this.dialog.findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            ((TextView) this.dialog.findViewById(R.id.txt_2)).setText(texts[1]);
            ((ImageView) this.dialog.findViewById(R.id.img_2)).setImageResource(icons[1]);
        }
        this.dialog.findViewById(R.id.txt_view).setOnClickListener(this);
        this.dialog.findViewById(R.id.img_close).setOnClickListener(this);
    }

    public final void show() {
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the view button reaches the callback, and only when one was given; the close sign
        // and the button both dismiss.
        if (view.getId() == R.id.txt_view && this.callBack != null) {
            this.callBack.onPrivilegeClick();
        }
        this.dialog.dismiss();
    }
}
