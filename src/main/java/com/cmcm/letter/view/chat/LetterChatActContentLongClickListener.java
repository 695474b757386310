/*
 * Builds and shows a popup of message actions above a long-pressed chat message.
 * onContentLongClick picks tip entries by message type through the shared LetterTipManager
 * instance, turns each entry into a styled LetterTipView inside a LetterTipViewGroup, and stacks
 * that row above an arrow image. It then shows everything in a PopupWindow stored on the owning
 * LetterChatAct. The activity's tipWindowWidth decides where the popup and its arrow sit
 * horizontally.
 */
package com.cmcm.letter.view.chat;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cmcm.live.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LogUtils;

final class LetterChatActContentLongClickListener implements LetterChatAdapter.OnLetterContentClickListener {
    /**
     * Shared with the activity: targetUid, tipWindowWidth and chatType are read from it, and the
     * created popup is written back to its tipPopupWindow.
     */
    final LetterChatAct activity;

    LetterChatActContentLongClickListener(LetterChatAct letterChatAct) {
        this.activity = letterChatAct;
    }

    /**
     * Returns true on every path, so the long press is consumed even for message types that get no
     * popup.
     */
    @Override
    public final boolean onContentLongClick(View anchorView, LetterChatInfo letterChatInfo) {
        LetterTipBuilder letterTipBuilder = new LetterTipBuilder(this.activity);
        letterTipBuilder.targetUid = this.activity.targetUid;
        letterTipBuilder.chatInfo = letterChatInfo;
        // The report entry is offered only when direction is 1; every other direction leaves it
        // out.
        boolean canReport = letterChatInfo.direction == 1;
        // Pick the tip entries according to the message type
        if (letterChatInfo.msgType == 1 || letterChatInfo.msgType == 1048577 || letterChatInfo.msgType == 1048584) {
            LetterTipManager manager = LetterTipManager.getInstance();
            // The manager's item list is reused between calls, so it is cleared first to drop
            // entries from the previous menu.
            manager.items.clear();
            manager.items.add(LetterTipManager.createTip(1, R.string.letter_copy));
            manager.items.add(LetterTipManager.createTip(2, R.string.letter_delete));
            if (canReport) {
                manager.items.add(LetterTipManager.createTip(3, R.string.report_small));
            }
            letterTipBuilder.setItems(LetterTipManager.instance.items);
        } else if (letterChatInfo.msgType == 5 || letterChatInfo.msgType == 1048581 || letterChatInfo.msgType == 1048592 || letterChatInfo.msgType == 1048595) {
            letterTipBuilder.setItems(LetterTipManager.getInstance().resetTips(canReport).items);
        } else if (letterChatInfo.msgType == 20 || letterChatInfo.msgType == 1048596) {
            letterTipBuilder.setItems(LetterTipManager.getInstance().resetToDeleteOnly().items);
        } else if (letterChatInfo.msgType == 14 || letterChatInfo.msgType == 1048590) {
            // When canReport is false the list stays empty, and the row built below gets no tip
            // views.
            LetterTipManager manager = LetterTipManager.getInstance();
            manager.items.clear();
            if (canReport) {
                manager.items.add(LetterTipManager.createTip(3, R.string.letter_report));
            }
            letterTipBuilder.setItems(LetterTipManager.instance.items);
        } else if (letterChatInfo.msgType == 24) {
            letterTipBuilder.setItems(LetterTipManager.getInstance().resetToDeleteOnly().items);
        } else {
            // Any message type not matched above shows nothing.
            return true;
        }
        LetterTipViewGroup letterTipViewGroup = new LetterTipViewGroup(letterTipBuilder.context);
        // Entries are built only with a non-null context; null entries are skipped, but i still
        // advances, so background positions follow list indexes.
        if (letterTipBuilder.context != null) {
            int size = letterTipBuilder.items.size();
            int i = 0;
            while (i < size) {
                LetterTipItem letterTipItem = letterTipBuilder.items.get(i);
                if (letterTipItem != null) {
                    LetterTipView letterTipView = new LetterTipView(letterTipBuilder.context);
                    letterTipView.setText(letterTipItem.text);
                    letterTipView.setTag(Integer.valueOf(letterTipItem.id));
                    letterTipView.setTextColor(Color.parseColor("#FFFFFF"));
                    letterTipView.setTextSize(12.0f);
                    letterTipView.setGravity(Gravity.CENTER);
                    letterTipView.setPaddingRelative(DimenUtils.dpToPx(16.0f), 0, DimenUtils.dpToPx(16.0f), 0);
                    int background = R.drawable.letter_tip_view_bg_common;
                    int positionBackground = R.drawable.letter_tip_view_bg_common;
                    // With three entries the backgrounds are left, common, right; with one entry
                    // the common background is kept and the row is centred instead.
                    if (i == 0) {
                        positionBackground = R.drawable.letter_tip_view_bg_left;
                    } else if (i == size - 1) {
                        positionBackground = R.drawable.letter_tip_view_bg_right;
                    }
                    if (size == 1) {
                        letterTipViewGroup.setGravity(Gravity.CENTER);
                    } else {
                        background = positionBackground;
                    }
                    letterTipView.setBackgroundResource(background);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LetterTipView.tipHeight);
                    // Every entry but the first gets a 1dp start margin, giving thin gaps between
                    // the tips.
                    if (i != 0) {
                        layoutParams2.setMarginStart(DimenUtils.dpToPx(1.0f));
                    }
                    letterTipView.setOnClickListener(new LetterTipBuilder.TipClickListener(letterTipBuilder, letterTipItem));
                    letterTipViewGroup.addView(letterTipView, layoutParams2);
                }
                i++;
            }
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(this.activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(letterTipViewGroup, layoutParams);
        // This fresh params object is later given the arrow's start margin.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int measuredWidth = anchorView.getMeasuredWidth();
        anchorView.getMeasuredHeight();
        int screenWidth = DimenUtils.getScreenWidth();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int locationX = location[0];
        int locationY = location[1];
        // Place the popup above the anchor and line the arrow up with it
        int popupY = (locationY - LetterTipView.tipHeight) - DimenUtils.dpToPx(12.0f);
        int popupX = locationX;
        int arrowMarginStart;
        // Example: anchor 600 wide and popup 300 wide give popupX = locationX + 150, with the
        // arrow at 150, the popup's centre. A wider popup keeps popupX at the anchor's left edge.
        if (this.activity.tipWindowWidth <= measuredWidth) {
            popupX += (measuredWidth - this.activity.tipWindowWidth) / 2;
            arrowMarginStart = this.activity.tipWindowWidth / 2;
        } else {
            screenWidth -= locationX;
            // Example for the narrow-space case: popup 400, anchor 200, locationX 800, screen
            // 1080. That leaves 280 px, so the arrow margin is 400 - (100 + 80) = 220. With enough
            // space, the arrow sits over the anchor's centre.
            if (screenWidth >= this.activity.tipWindowWidth) {
                arrowMarginStart = measuredWidth / 2;
            } else {
                arrowMarginStart = this.activity.tipWindowWidth - ((measuredWidth / 2) + (screenWidth - measuredWidth));
            }
        }
        layoutParams.setMarginStart(arrowMarginStart);
        ImageView imageView = new ImageView(this.activity);
        imageView.setImageResource(R.mipmap.live_message_copy_icon);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // These types get the short delete-only or report-only menus, so the arrow is centred
        // under the row and the computed margin is ignored.
        if (letterChatInfo.msgType == 20 || letterChatInfo.msgType == 1048596 || letterChatInfo.msgType == 24 || letterChatInfo.msgType == 14 || letterChatInfo.msgType == 1048590) {
            linearLayout.addView(imageView);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            linearLayout.addView(imageView, layoutParams);
        }
        // -2 is WRAP_CONTENT for both dimensions; focus is turned off right after construction.
        this.activity.tipPopupWindow = new PopupWindow(linearLayout, -2, -2, true);
        // Setting a background drawable lets outside touches dismiss the popup.
        this.activity.tipPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.activity.tipPopupWindow.setTouchable(true);
        this.activity.tipPopupWindow.setOutsideTouchable(true);
        this.activity.tipPopupWindow.setFocusable(false);
        this.activity.tipPopupWindow.update();
        // The dismiss listener gets this listener, and through it the activity.
        this.activity.tipPopupWindow.setOnDismissListener(new LetterChatActTipDismissListener(this));
        StringBuilder stringBuilder = new StringBuilder("x = ");
        stringBuilder.append(locationX);
        stringBuilder.append(" y = ");
        stringBuilder.append(locationY);
        LogUtils.log();
        // popupX and popupY are screen coordinates from the top-left corner.
        this.activity.tipPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, popupX, popupY);
        // The first argument is 1 when chatType is 4 and 2 otherwise.
        LetterChatAct.reportTipShow(this.activity.chatType == 4 ? 1 : 2, 0, 1);
        return true;
    }
}
