package com.torrovex.cmvideo.chat.gift_v2.view;

import android.view.View;

import com.cmcm.view.RTLPopupWindow;

/**
 * The popup that previews a gift's image above its item. It remembers that it was dismissed, so a
 * preview whose image arrives after the dismissal is not shown any more.
 */
public class GiftPreviewPopupWindow extends RTLPopupWindow {

    public boolean dismissed;

    public GiftPreviewPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        super.dismiss();
    }
}
