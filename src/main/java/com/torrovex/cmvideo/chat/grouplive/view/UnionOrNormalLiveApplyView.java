/*
 * A view that shows an apply button, draws one of several icons in a RoundImageView and passes
 * taps on the root to a callback. setIsUnionVcall swaps the pair of icon resources that the show
 * methods read, so call it before showNonUnionApply or showHasVcallApply for them to use the gray
 * pair. Each show method sets a background and makes the icon visible. setData loads a user image
 * by id instead of a local drawable.
 */
package com.torrovex.cmvideo.chat.grouplive.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.view.RoundImageView;

/**
 * Only the root view gets a click listener, so the callback fires only for taps on that area.
 */
public class UnionOrNormalLiveApplyView extends FrameLayout implements View.OnClickListener {
    private RoundImageView iconBg;
    private View rootView;
    private OnClickCallBack clickCallBack = null;

    /**
     * Both icon fields start at the normal pair, and setIsUnionVcall replaces both together.
     */
    private int normalIconRes = R.drawable.group_live_apply_normal_vcall;
    private int hasVcallIconRes = R.drawable.group_live_apply_normal_has_vcall;
    boolean isUnionVcall = false;
    private boolean isBoZhu;

    public UnionOrNormalLiveApplyView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_live_union_normal_apply, this);
        rootView = findViewById(R.id.normal_apply_root);
        iconBg = findViewById(R.id.normal_apply_ico_bg);

        rootView.setOnClickListener(this);

        // Shows the normal icon at construction, before any setIsUnionVcall call can change it.
        iconBg.displayImage("", normalIconRes);
    }

    @Override
    public void onClick(View v) {
        // The id check keeps the callback for the root only, since this listener is the view's own
        // onClick.
        if (v.getId() == R.id.normal_apply_root) {
            // With no callback set, a tap does nothing.
            if (clickCallBack != null) {
                clickCallBack.onApplyClick();
            }
        }
    }

    /**
     * Example: passing true sets normalIconRes to group_live_apply_gray and hasVcallIconRes to
     * group_live_apply_has_gray, then redraws at once with the normal icon, replacing any
     * has-vcall icon shown before.
     */
    public void setIsUnionVcall(boolean isUnionVcall) {
        this.isUnionVcall = isUnionVcall;


        hasVcallIconRes = isUnionVcall ? R.drawable.group_live_apply_has_gray : R.drawable.group_live_apply_normal_has_vcall;
        normalIconRes = isUnionVcall ? R.drawable.group_live_apply_gray : R.drawable.group_live_apply_normal_vcall;

        if (iconBg != null) {
            iconBg.displayImage("", normalIconRes);
        }
    }

    public void setClickCallBack(OnClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface OnClickCallBack {
        void onApplyClick();
    }

    /**
     * The handler is bound to the looper of the thread that builds this view, and its queue is
     * emptied when the view leaves the window.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public void setIsBoZhu(boolean isBoZhu) {
        this.isBoZhu = isBoZhu;
    }

    public final void showNonUnionApply() {
        rootView.setBackgroundResource(R.drawable.bg_group_live_no_normal_union_apply);
        iconBg.setVisibility(VISIBLE);
        iconBg.setVirefiedType(AccountInfo.verifiedType);
        iconBg.displayImage("", normalIconRes);
    }

    /**
     * Uses the full-apply background and loads facebookId as the image, with default_icon as the
     * fallback resource.
     */
    public final void setData(String facebookId) {
        rootView.setBackgroundResource(R.drawable.bg_group_live_normal_union_apply);
        iconBg.setVisibility(View.VISIBLE);
        iconBg.displayImage(facebookId, R.drawable.default_icon);
        iconBg.setVirefiedType(AccountInfo.verifiedType);
    }

    public final void showHasVcallApply() {
        iconBg.displayImage("", hasVcallIconRes);
        rootView.setBackgroundResource(R.drawable.bg_group_live_normal_union_apply);
        iconBg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
