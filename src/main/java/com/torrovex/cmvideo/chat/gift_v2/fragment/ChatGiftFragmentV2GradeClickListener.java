/*
 * Reacts to a pick in the grade popup by dismissing that popup, when one is given, and then
 * handing the chosen SendGrade to the owner's onGradeSelected.
 */
package com.torrovex.cmvideo.chat.gift_v2.fragment;

import android.widget.PopupWindow;

import com.torrovex.cmvideo.chat.gift_v2.GiftUtils;
import com.torrovex.cmvideo.chat.gift_v2.bean.SendGrade;

final class ChatGiftFragmentV2GradeClickListener implements GiftUtils.OnGradeItemClickListener {
    final ChatGiftFragmentV2 owner;

    ChatGiftFragmentV2GradeClickListener(ChatGiftFragmentV2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onGradeClick(SendGrade item, PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        this.owner.onGradeSelected(item);
    }
}
