/*
 * A frame layout that inflates a guard-star layout holding a round avatar image and a star frame
 * image, and switches the frame between a filled and an empty drawable. showGuard sizes the avatar
 * to a square edge and fills it either with a fixed stealth icon or with an image loaded from url
 * and sex. showEmptyGuard and showSuperGuard only swap the frame drawable and leave the avatar
 * untouched. Every constructor goes through initView, so both child views are found before any
 * show method runs.
 */
package com.cmcm.user.guardin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;

public class GuardStarView extends FrameLayout {
    private RoundImageView avatarView;
    private ImageView guardStarView;

    public GuardStarView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GuardStarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GuardStarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        View.inflate(context, R.layout.layout_guard_star, this);
        // The casts assume the inflated layout's views with these ids are a RoundImageView and an
        // ImageView; a different type throws ClassCastException here.
        avatarView  = (RoundImageView) findViewById(R.id.img_avatar);
        guardStarView = (ImageView) findViewById(R.id.img_guard_star);
    }

    public final void showGuard(int rimAvatarSize, String url, int sex, boolean stealth) {
        guardStarView.setImageResource(R.drawable.bg_super_guard);
        // The cast requires the avatar's layout params to be FrameLayout.LayoutParams, so the
        // avatar must sit directly in a FrameLayout in the inflated layout.
        LayoutParams lp = (LayoutParams) avatarView.getLayoutParams();
        lp.width = rimAvatarSize;
        lp.height = rimAvatarSize;
        avatarView.setLayoutParams(lp);
        avatarView.setVisibility(View.VISIBLE);
        // When stealth is true, url and sex are ignored and the fixed stealth icon is shown
        // instead.
        if(stealth) {
            avatarView.setImageResource(R.drawable.ic_guard_stealth);
        } else {
            avatarView.displayImage(url, sex);
        }
    }

    public final void showEmptyGuard() {
        guardStarView.setImageResource(R.drawable.bg_super_guard_empty);
    }

    public final void showSuperGuard() {
        guardStarView.setImageResource(R.drawable.bg_super_guard);
    }
}
