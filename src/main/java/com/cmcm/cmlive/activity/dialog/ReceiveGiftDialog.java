/*
 * Shows a received-gift popup with two layouts, chosen by variant. The coin amount comes from
 * cloud config. Variant 0 hides the gift image and uses the no-value text, the got-it button label
 * and a separate height resource. Any other value shows the image, the reward text and the reward
 * button label. Set variant before the dialog is first created, because onCreate reads it there.
 */
package com.cmcm.cmlive.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcm.livesdk.R;
import com.cmcm.util.CloudConfigDefine;
import com.keniu.security.util.MemoryDialog;

public class ReceiveGiftDialog extends MemoryDialog {

    /**
     * Read only in onCreate: 0 picks the no-value layout and anything else the reward layout.
     * Changing it after creation leaves the built views as they were.
     */
    int variant;

    private TextView coinValueView;
    private TextView contentView;
    private TextView okButton;
    private View giftImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_receive);
        coinValueView = (TextView) findViewById(R.id.coin_value);
        // Prefixes the configured invitation gift-card amount with a plus, so 50 is shown as
        // "+50".
        coinValueView.setText("+" + CloudConfigDefine.getInvitationGiftCard());
        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        okButton.setText(variant == 0 ? getContext().getString(R.string.receive_btn_got_it) : getContext().getString(R.string.receive_btn_reward));
        giftImage = findViewById(R.id.gift_img);
        giftImage.setVisibility(variant == 0 ? View.GONE : View.VISIBLE);
        contentView = (TextView) findViewById(R.id.content);
        contentView.setText(variant == 0 ? getContext().getString(R.string.receive_content_no_value) : getContext().getString(R.string.receive_content));
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Width and height come from dimension resources. The height resource depends on variant,
        // so the two layouts can differ in size.
        windowParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.receive_dialog_width);
        windowParams.height = getContext().getResources().getDimensionPixelSize(
                variant == 0 ? R.dimen.receive_dialog_no_coin_height
                        : R.dimen.receive_dialog_height);
        window.setAttributes(windowParams);
    }

    ClickBtnListener clickListener;

    protected ReceiveGiftDialog(Context context) {
        super(context);
    }

    public interface ClickBtnListener{
    }
}
