/*
 * Builds a title-less dialog from the fan card tips layout and fills it once, in the constructor,
 * from a FansCardInfo. Nothing updates the views afterwards.
 */
package com.cmcm.user.fanscard.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cmcm.live.R;
import com.cmcm.user.fanscard.bean.FansCardInfo;
import com.keniu.security.util.MemoryDialog;

/**
 * What a fan card in the bag is: the size of the fan group it joins, whether it is in use or
 * expired, and the time it has left.
 */
public class FansCardTipsDialog extends MemoryDialog {

    public FansCardTipsDialog(Context context, FansCardInfo info) {
        super(context, R.style.PhoneEmailDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fans_card_tips);
        // Either a touch outside or the close view below dismisses the dialog.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.fans_card_tips_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView fansText = findViewById(R.id.fans_card_tips_fans);
        TextView stateText = findViewById(R.id.fans_card_tips_state);
        TextView timeText = findViewById(R.id.fans_card_tips_time);
        // With a null info, the close view is already wired, so the dialog still closes, and the
        // three texts keep what the layout gives them.
        if (info == null) {
            return;
        }
        fansText.setText(String.valueOf(info.fansNum));
        // Status 2 shows the in-use text and 3 the expired text. Any other value, such as 1, hides
        // the state line.
        if (info.status == 2) {
            stateText.setText(R.string.fans_card_bag_card_using_desc);
        } else if (info.status == 3) {
            stateText.setText(R.string.fans_card_bag_card_expire);
        } else {
            stateText.setVisibility(View.GONE);
        }
        // An expired card hides the time even when leftTime has text, so status 3 with a non-empty
        // leftTime shows no time. Status 2 with an empty leftTime hides it too.
        if (TextUtils.isEmpty(info.leftTime) || info.status == 3) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setText(info.leftTime);
        }
    }
}
