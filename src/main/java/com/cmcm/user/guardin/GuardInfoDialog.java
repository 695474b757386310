package com.cmcm.user.guardin;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.view.RoundImageView;
import com.keniu.security.util.MemoryDialog;

/**
 * A room host's guard: the current guardian (avatar and name), how many guard the host, and the
 * lowest price to become the guardian.
 */
public class GuardInfoDialog extends MemoryDialog {

    public GuardInfoDialog(Context context, GuardinInfoMessage.GuardInfoBean info) {
        super(context, R.style.TransparentBgDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guard_info);
        setCanceledOnTouchOutside(true);
        RoundImageView avatar = findViewById(R.id.guard_info_avatar);
        TextView name = findViewById(R.id.guard_info_name);
        TextView count = findViewById(R.id.guard_info_count);
        TextView price = findViewById(R.id.guard_info_price);
        findViewById(R.id.guard_info_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (info == null) {
            return;
        }
        if (info.hasGuard && info.guardian != null) {
            avatar.showImage(info.guardian.avatar, R.drawable.default_icon);
            name.setText(info.guardian.name);
        } else {
            avatar.setImageResource(R.drawable.default_icon);
        }
        count.setText(String.valueOf(info.guardList == null ? 0 : info.guardList.size()));
        price.setText(String.valueOf(info.minPrice));
    }
}
