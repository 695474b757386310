/*
 * Sets the family activity background of a chat row from a loaded image. A successful load becomes
 * a bitmap drawable built with the application's resources; a failed one falls back to a fixed
 * default drawable. It works on the view holder passed in, not on the view the loader reports.
 */
package com.cmcm.letter.view.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;

final class LetterChatAdapterFamilyActBackgroundCallback implements ImageUtils.LoadImageCallback {
    final LetterChatAdapter adapter;
    final LetterChatViewHolder holder;

    LetterChatAdapterFamilyActBackgroundCallback(LetterChatAdapter letterChatAdapter, LetterChatViewHolder letterChatViewHolder) {
        this.adapter = letterChatAdapter;
        this.holder = letterChatViewHolder;
    }

    @Override
    public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.holder.familyActBackground.setBackground(new BitmapDrawable(BloodEyeApplication.getInstance().getResources(), bitmap));
    }

    @Override
    public final void onLoadingFailed(String str, View view, FailReason failReason) {
        this.holder.familyActBackground.setBackgroundResource(R.drawable.bg_familyact_default2);
    }
}
