/*
 * Fades an ImageView in from fully transparent to opaque over 500 ms, with deceleration, the first
 * time each image URI finishes loading through this listener, and does nothing when a load fails.
 * displayedUris remembers every URI already shown, so later loads of the same URI appear at once
 * without the animation.
 */
package com.cmcm.letter.Gallery.core;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片显示动画效果监听器
 * 
 */
public class AnimateFirstDisplayListener implements ImageUtils.LoadImageCallback {

	/**
	 * Synchronized because load callbacks may come from more than one thread; it only grows, and
	 * each lookup is a linear scan of the list.
	 */
	public final List<String> displayedUris = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
		// view must be an ImageView or null, otherwise the cast throws ClassCastException.
		ImageView imageView = (ImageView) view;
		boolean firstDisplay = !displayedUris.contains(imageUri);
		if (firstDisplay) {
			if (imageView != null) {
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(500);
				animation.setInterpolator(new DecelerateInterpolator());
				imageView.startAnimation(animation);
			}
			// The URI is recorded even when the view is null, so a later load of it into a real
			// view is not animated.
			displayedUris.add(imageUri);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}


}
