/*
 * Shows a stack of round avatar images, taken from a list of VideoDataInfo, that follows a
 * FeatureGameBanner, where each move reported by the banner refills the stacked views and starts a
 * short slide animation. Views are addressed from the end of avatarRoot's child list, so avatar 0
 * is the last child and is drawn in front. animateToPosition builds a ValueAnimator:
 * AvatarIndicatorUpdateListener slides the front avatars left, and AvatarIndicatorAnimatorListener
 * moves the front view to the back when it ends. Both listeners read avatarRoot, margin and
 * animator directly, and moves do nothing until setData has stored items.
 */
package com.cmcm.widget.banner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.homepage.R;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.util.LanguageUtil;
import com.cmcm.widget.gamebanner.FeatureGameBanner;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AvatarIndicator extends FrameLayout {
    private Context context;
    List<VideoDataInfo> data = new ArrayList<>();
    ValueAnimator animator;
    private FeatureGameBanner banner;
    RelativeLayout avatarRoot;
    /**
     * Pixel gap between stacked avatars, also used as a slide offset by the update listener and as
     * the RTL right margin of the front avatar.
     */
    int margin = DimenUtils.dpToPx(10f);
    private FeatureGameBanner.OnMoveListener listener;

    public AvatarIndicator(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AvatarIndicator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AvatarIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // The layout must give image_root at least three SimpleDraweeView children, because every
        // lookup below casts and indexes them unchecked.
        LayoutInflater.from(context).inflate(R.layout.layout_indicator_avatar, this);
        avatarRoot = (RelativeLayout) findViewById(R.id.image_root);
    }

    /**
     * A null banner is ignored and leaves any earlier registration in place; otherwise the banner
     * is given a listener that animates to each reported position.
     */
    public void setBanner(FeatureGameBanner banner) {
        if (banner == null) {
            return;
        }

        this.banner = banner;
        listener = new FeatureGameBanner.OnMoveListener() {
            @Override
            public void onMove(int position) {
                // switch the avatars to the banner's new position
                animateToPosition(AvatarIndicator.this, position);
            }
        };
        banner.setListener(listener);
    }

    /**
     * Null or empty lists are ignored, keeping the previous data and images.
     */
    public void setData(List<VideoDataInfo> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        // Puts the last, second-to-last and first children back at rest: no translation, visible,
        // the last with no margins and the other two with a left margin of margin. Each view is
        // removed and re-added at its index so the new params apply; with exactly three children
        // the order stays the same.
        if (avatarRoot != null) {
            int childCount = avatarRoot.getChildCount();
            SimpleDraweeView iv = (SimpleDraweeView) avatarRoot.getChildAt(childCount - 1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            iv.setTranslationX(0);
            avatarRoot.removeView(iv);
            params.setMargins(0, 0, 0, 0);
            iv.setLayoutParams(params);
            avatarRoot.addView(iv, 2);
            iv.setVisibility(VISIBLE);


            iv = (SimpleDraweeView) avatarRoot.getChildAt(childCount - 2);
            params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            iv.setTranslationX(0);
            avatarRoot.removeView(iv);
            params.setMargins(margin, 0, 0, 0);
            iv.setLayoutParams(params);
            avatarRoot.addView(iv, 1);
            iv.setVisibility(VISIBLE);

            iv = (SimpleDraweeView) avatarRoot.getChildAt(0);
            params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            iv.setTranslationX(0);
            avatarRoot.removeView(iv);
            params.setMargins(margin, 0, 0, 0);
            iv.setLayoutParams(params);
            avatarRoot.addView(iv, 0);
            iv.setVisibility(VISIBLE);


        }

        this.data = data;

        // One item: only the front avatar shows it and the other two are hidden. Two items: front,
        // middle and back show items 0, 1, 0, so the back wraps to the first item. Three or more:
        // the first three items fill front to back.
        if (this.data.size() == 1) {
            for (int i = 0; i < 3; i++) {
                SimpleDraweeView iv = getAvatarView(i);
                if (iv != null) {
                    if (i > 0) {
                        iv.setVisibility(INVISIBLE);
                    } else {
                        iv.setImageURI(this.data.get(0).avatarUrl, 0);
                    }
                }
            }
        } else if (this.data.size() == 2) {

            SimpleDraweeView iv = getAvatarView(0);
            if (iv != null) {
                iv.setImageURI(this.data.get(0).avatarUrl, 0);
            }

            iv = getAvatarView(1);
            if (iv != null) {
                iv.setImageURI(this.data.get(1).avatarUrl, 0);
            }

            iv = getAvatarView(2);
            if (iv != null) {
                iv.setImageURI(this.data.get(0).avatarUrl, 0);
            }

        } else {

            for (int i = 0; i < this.data.size() && i <= 2; i++) {
                SimpleDraweeView iv = getAvatarView(i);
                if (iv != null) {
                    VideoDataInfo info = this.data.get(i);
                    iv.setImageURI(info.avatarUrl, 0);
                }
            }

        }

        // The fresh 47dp params carry no margins, so the front avatar gets a right margin of
        // margin, applied only in RTL layouts.
        SimpleDraweeView iv = getAvatarView(0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.dpToPx(47f), DimenUtils.dpToPx(47f));
        if (params.leftMargin == 0 && params.rightMargin == 0) {
            params.rightMargin = margin;
            if (iv != null) {
                if (LanguageUtil.isRtlLayout()) {
                    iv.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Index 0 is the last child, which is drawn in front, and index 1 is the one beneath it.
     */
    private SimpleDraweeView getAvatarView(int i) {
        if (avatarRoot != null) {
            int childCount = avatarRoot.getChildCount();
            SimpleDraweeView iv = (SimpleDraweeView) avatarRoot.getChildAt(childCount - 1 - i);
            return iv;
        }
        return null;
    }

    /**
     * position must be a valid index into data. A running animation is cancelled first so the new
     * move does not compete with it for the same views.
     */
    static void animateToPosition(AvatarIndicator indicator, int position) {
        List<VideoDataInfo> data = indicator.data;
        if (data == null || data.isEmpty()) {
            return;
        }

        ValueAnimator animator = indicator.animator;
        if (animator != null && animator.isRunning()) {
            indicator.animator.cancel();
            indicator.animator = null;
        }

        int childCount = indicator.avatarRoot.getChildCount();
        // The front view shows the previous item and keeps its current image at position 0, the
        // next view shows the current item, and child 0 at the back shows the next item, wrapping
        // to item 0. Example with 4 items and position 3: front item 2, second item 3, back item
        // 0.
        SimpleDraweeView iv = (SimpleDraweeView) indicator.avatarRoot.getChildAt(childCount - 1);
        int previous = position - 1;
        if (previous >= 0) {
            iv.setImageURI(indicator.data.get(previous).avatarUrl, 0);
        }

        ((SimpleDraweeView) indicator.avatarRoot.getChildAt(childCount - 2))
                .setImageURI(indicator.data.get(position).avatarUrl, 0);

        iv = (SimpleDraweeView) indicator.avatarRoot.getChildAt(0);
        int next = position + 1;
        if (next < indicator.data.size()) {
            iv.setImageURI(indicator.data.get(next).avatarUrl, 0);
        } else {
            iv.setImageURI(indicator.data.get(0).avatarUrl, 0);
        }

        // Runs from 0 to 1 over 100 ms at a constant rate; the update listener turns each value
        // into translations and the end listener rotates the stack.
        indicator.animator = ValueAnimator.ofFloat(0f, 1f);
        indicator.animator.setDuration(100L);
        indicator.animator.setInterpolator(new LinearInterpolator());
        indicator.animator.addUpdateListener(new AvatarIndicatorUpdateListener(indicator));
        indicator.animator.addListener(new AvatarIndicatorAnimatorListener(indicator));
        indicator.animator.start();
    }
}
