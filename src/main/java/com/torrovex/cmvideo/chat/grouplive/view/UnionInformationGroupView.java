/*
 * Shows a group-call information card with a name, a close button, up to three top-user avatars
 * and a formatted diamond count. Taps and touch releases go to one OnModelClickListener.
 * updateUnionInfo refreshes the avatars and the count and can briefly blink the name and the
 * diamond row.
 */
package com.torrovex.cmvideo.chat.grouplive.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cmcm.livesdk.R;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;
import com.cmcm.view.LowMemImageView;
import com.torrovex.cmvideo.chat.emoji.view.EmojiTextView;

import java.util.List;

public class UnionInformationGroupView extends FrameLayout implements View.OnClickListener {
    private View rootView;
    private EmojiTextView nameView;
    private LowMemImageView closeButton;
    private RoundImageView top3Avatar;
    private RoundImageView top2Avatar;
    private RoundImageView top1Avatar;
    private TextView diamondView;
    private View diamondLayout;
    private OnModelClickListener listener;

    /**
     * This view has only a context constructor, so it is built from code. It inflates the layout
     * and routes the name, close, avatar and diamond-row taps to onClick.
     */
    public UnionInformationGroupView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_union_information_group, this);
        rootView = findViewById(R.id.vcall_union_root_view);
        nameView = (EmojiTextView) findViewById(R.id.vcall_union_name);
        closeButton = (LowMemImageView) findViewById(R.id.vcall_union_close);
        top3Avatar = (RoundImageView) findViewById(R.id.vcall_union_top3);
        top2Avatar = (RoundImageView) findViewById(R.id.vcall_union_top2);
        top1Avatar = (RoundImageView) findViewById(R.id.vcall_union_top1);
        diamondView = (TextView) findViewById(R.id.vcall_union_diamond);
        diamondLayout = findViewById(R.id.vcall_union_diamond_ly);

        nameView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        top1Avatar.setOnClickListener(this);
        top2Avatar.setOnClickListener(this);
        top3Avatar.setOnClickListener(this);
        diamondLayout.setOnClickListener(this);
    }

    /**
     * Null is ignored, which keeps the previous name on screen.
     */
    public void setUserName(String userName) {
        if (userName != null) {
            nameView.setText(userName);
        }
    }

    /**
     * Returns "" when the text is null, otherwise the text cast to String.
     */
    public String getUserName() {
        CharSequence name = nameView.getText();
        if (name == null) {
            return "";
        } else {
            return (String) name;
        }
    }

    /**
     * Visible when true and GONE when false; getCloseViewShow reads the same state back.
     */
    public void setCloseViewShow(boolean isShow) {
        closeButton.setVisibility(isShow ? VISIBLE : GONE);
    }

    public boolean getCloseViewShow() {
        return closeButton.getVisibility() == VISIBLE;
    }

    /**
     * The avatar fields are looked up again on each call. Avatars fill in list order: none for a
     * null or empty list, then one, two or three, with entries after the third ignored. Each shown
     * avatar gets a white border of width 1 and falls back to default_icon. The count goes through
     * UserUtils.formatCount after a cast to int.
     */
    public final void updateUnionInfo(long diamond, List<String> top, final boolean needAnim) {
        top3Avatar = (RoundImageView) findViewById(R.id.vcall_union_top3);
        top2Avatar = (RoundImageView) findViewById(R.id.vcall_union_top2);
        top1Avatar = (RoundImageView) findViewById(R.id.vcall_union_top1);
        diamondView.setText(UserUtils.formatCount((int) diamond));
        if (top == null || top.isEmpty()) {
            top1Avatar.setVisibility(GONE);
            top2Avatar.setVisibility(GONE);
            top3Avatar.setVisibility(GONE);
        } else {
            if(top.size() == 1){
                top1Avatar.setVisibility(VISIBLE);
                top2Avatar.setVisibility(GONE);
                top3Avatar.setVisibility(GONE);
                top1Avatar.displayImage(top.get(0), R.drawable.default_icon);
                top1Avatar.setBorder(1, Color.parseColor("#FFFFFFFF"));
            } else if(top.size() == 2){
                top1Avatar.setVisibility(VISIBLE);
                top2Avatar.setVisibility(VISIBLE);
                top3Avatar.setVisibility(GONE);
                top1Avatar.displayImage(top.get(0), R.drawable.default_icon);
                top1Avatar.setBorder(1, Color.parseColor("#FFFFFFFF"));
                top2Avatar.displayImage(top.get(1), R.drawable.default_icon);
                top2Avatar.setBorder(1, Color.parseColor("#FFFFFFFF"));
            } else if(top.size() > 2){
                top1Avatar.setVisibility(VISIBLE);
                top2Avatar.setVisibility(VISIBLE);
                top3Avatar.setVisibility(VISIBLE);
                top1Avatar.displayImage(top.get(0), R.drawable.default_icon);
                top1Avatar.setBorder(1, Color.parseColor("#FFFFFFFF"));
                top2Avatar.displayImage(top.get(1), R.drawable.default_icon);
                top2Avatar.setBorder(1, Color.parseColor("#FFFFFFFF"));
                top3Avatar.displayImage(top.get(2), R.drawable.default_icon);
                top3Avatar.setBorder(1, Color.parseColor("#FFFFFFFF"));
            }
        }
        // Only the name and the diamond row blink; the avatars change without animation.
        if(needAnim){
            showWithFade(nameView);
            showWithFade(diamondLayout);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vcall_union_name) {
            if (listener != null) {
                listener.onNameClick(this);
            }
        } else if (id == R.id.vcall_union_close) {
            if (listener != null) {
                listener.onCloseClick(this);
            }
        } else if (id == R.id.vcall_union_top1 || id == R.id.vcall_union_top2 || id == R.id.vcall_union_top3) {
            if (listener != null) {
                listener.onTopUserClick(this);
            }
        } else if (id == R.id.vcall_union_diamond_ly) {
            // A diamond row whose text is empty or exactly "0" ignores taps.
            CharSequence cs = diamondView.getText();
            if(TextUtils.isEmpty(cs) || TextUtils.equals(cs, "0")){
                return;
            }
            if (listener != null) {
                listener.onDiamondClick(this);
            }
        }
    }
    /**
     * Blinks v with a 100 ms fade from opaque to clear that is held at its end, then 100 ms back
     * to opaque, about 200 ms in all. The unqualified setVisibility calls in the listeners act on
     * this whole group view, not on v.
     */
    private void showWithFade(final View v) {
        v.setVisibility(View.VISIBLE);
        AlphaAnimation alphaOutAni = new AlphaAnimation(1.0f, 0f);
        alphaOutAni.setDuration(100);
        alphaOutAni.setFillAfter(true);
        alphaOutAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                         setVisibility(VISIBLE);
               }
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);
                AlphaAnimation alphaInAni = new AlphaAnimation(0, 1);
                alphaInAni.setDuration(100);
                alphaInAni.setFillAfter(false);
                alphaInAni.setAnimationListener(new Animation.AnimationListener() {
                       public void onAnimationStart(Animation animation) {
                             setVisibility(VISIBLE);
                        }
                        public void onAnimationEnd(Animation animation) {
                            setVisibility(VISIBLE);
                        }
                       public void onAnimationRepeat(Animation animation) {
                       }
                });
                v.clearAnimation();
                v.setAnimation(alphaInAni);
                alphaInAni.startNow();
             }
                  public void onAnimationRepeat(Animation animation) {
                 }
        });
        v.clearAnimation();
        v.setAnimation(alphaOutAni);
        alphaOutAni.startNow();
        }
     @Override
     public boolean onTouchEvent(MotionEvent event) {
         // On a finger lift, a listener that returns false from onTouchRelease leaves the event
         // unhandled and skips default handling. Otherwise the default handling runs.
         if (event.getAction() == MotionEvent.ACTION_UP) {
             if (null != listener && !listener.onTouchRelease(event)) {
                 return false;
             }
         }
         return super.onTouchEvent(event);
    }

    public void setOnModelClickListener(OnModelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each method receives this card as the view, so one listener can serve several cards.
     */
    public interface OnModelClickListener {
        void onNameClick(View view);
        void onCloseClick(View view);
        void onTopUserClick(View view);
        void onDiamondClick(View view);
        boolean onTouchRelease(MotionEvent event);
    }
}
