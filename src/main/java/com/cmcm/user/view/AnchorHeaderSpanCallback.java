/*
 * Turns a loaded bitmap into an inline image span over a fixed range of a prepared SpannableString
 * and sets the result on the layout's other-app text. The image is drawn 18 dp tall, keeping its
 * aspect ratio, and a failed load leaves the text unchanged.
 */
package com.cmcm.user.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.guardin.MyImageSpan;

public final class AnchorHeaderSpanCallback implements ImageUtils.LoadImageCallback {
  final AnchorHeaderLayout layout;
  
  final SpannableString text;
  
  final int end;
  
  final int start;
  
  public AnchorHeaderSpanCallback(AnchorHeaderLayout layout, SpannableString text, int start, int end) {
    this.layout = layout;
    this.text = text;
    this.start = start;
    this.end = end;
  }
  
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    Drawable drawable = new BitmapDrawable(ApplicationDelegate.getContext().getResources(), loadedImage);
    // Width follows the bitmap's aspect ratio in integer arithmetic; if 18 dp is 54 px, a 200×100
    // image is drawn 108×54.
    drawable.setBounds(0, 0, DimenUtils.dpToPx(18.0F) * loadedImage.getWidth() / loadedImage.getHeight(), DimenUtils.dpToPx(18.0F));
    MyImageSpan imageSpan = new MyImageSpan(drawable);
    // Exclusive at both ends, so text typed next to the range does not take on the image.
    text.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    layout.otherAppText.setText(text);
  }
  
  @Override
  public final void onLoadingFailed(String imageUri, View view, FailReason reason) {}
}
