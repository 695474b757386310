/*
 * Inflates a banner layout with a single Fresco image, scales that image to fit inside its bounds,
 * and turns taps on the image into a call on the registered listener carrying the GiftActivityInfo
 * last set. Listener and info are stored separately and read only at tap time, so either may be
 * set first; with no listener a tap does nothing, and a null info is passed on as is.
 */
package com.torrovex.cmvideo.chat.gift_v2.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cmcm.game.GiftActivityInfo;
import com.cmcm.livesdk.R;
import com.cmcm.view.FrescoImageWarpper;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

/**
 * Banner 信息
 */
public class GiftActivityBanner extends FrameLayout {
    public FrescoImageWarpper bannerImage;
    private GiftActivityInfo giftActivityInfo;
    private OnBannerClickListener bannerClickListener;

    public GiftActivityBanner(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.gift_activity_banner, this, true);
        // The inflated layout must contain gift_activity_banner_image, or the getHierarchy call
        // below throws.
        bannerImage = (FrescoImageWarpper) findViewById(R.id.gift_activity_banner_image);
        GenericDraweeHierarchy hierarchy = bannerImage.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        }
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != bannerClickListener) {
                    bannerClickListener.onBannerClicked(giftActivityInfo);
                }
            }
        });
    }

    public interface OnBannerClickListener {
        void onBannerClicked(GiftActivityInfo info);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    public void setGiftActivityInfo(GiftActivityInfo giftActivityInfo) {
        this.giftActivityInfo = giftActivityInfo;
    }
}
