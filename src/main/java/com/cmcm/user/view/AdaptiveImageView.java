/*
 * Image view for banner items: it shows a light grey background, holds the BannerItemData it
 * represents, and loads images through the inherited displayImage while passing each result on to
 * the caller.
 */
package com.cmcm.user.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cmcm.live.R;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.LowMemImageView;
import com.torrovex.tasksystem.banner.BannerItemData;

public class AdaptiveImageView extends LowMemImageView {

    public AdaptiveImageView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#EFEEF1"));
    }

    public void setData(BannerItemData data) {
        mData = data;
    }

    public BannerItemData getData() {
        return mData;
    }

    /**
     * Only stored and returned; loading does not read it.
     */
    private BannerItemData mData;

    public final void loadImage(String url, final ImageUtils.LoadImageCallback callback) {
        // The scale type resets to CENTER_INSIDE only when nothing is shown yet or the URL differs
        // from mUrl; reloading the same shown URL keeps whatever scale type is current.
        if (getDrawable() == null || !TextUtils.equals(mUrl, url)) {
            setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // callback must be non-null, because both the success and the failure result are forwarded
        // to it unchanged.
        displayImage(url, R.drawable.live_banner_default, new ImageUtils.LoadImageCallback() {
            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onLoadingFailed(imageUri, view, failReason);
            }
        });
    }
}
