/*
 * Plays a two-part guide as a chain of seven view animations, starting each one when the previous
 * one ends. One listener serves all seven: step counts the ends seen, and each end from 1 to 6
 * reveals the next view and starts its animation. The order is gift, arrow, text, then grade
 * button, grade popup, arrow and text. The constructor sizes the sample gift to the grid item
 * size, and startGuide must then be called to begin.
 */
package com.torrovex.cmvideo.chat.gift_v2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.livesdk.R;

public class GiftVersionGuideAnimation implements Animation.AnimationListener {

    private View guide1Text;
    private View guide1Arrow;
    private View guide1Gift;

    public Animation guide1AlphaAnim;
    public Animation guide1ArrowAnim;
    public Animation guide1TextAnim;

    private View guide2Text;
    private View guide2Arrow;
    private View guide2GradePopup;
    private View guide2GradeBtn;

    public Animation guide2BtnAnim;
    public Animation guide2PopupAnim;
    public Animation guide2ArrowAnim;
    public Animation guide2TextAnim;
    /**
     * One more than the number of animation ends handled; every end reported to this listener
     * counts, whichever animation sent it.
     */
    private int step = 1;

    public GiftVersionGuideAnimation(View view){
        guide1Text = view.findViewById(R.id.guide_1_tv);
        guide1Arrow = view.findViewById(R.id.guide_1_arrow);
        guide1Gift = view.findViewById(R.id.guide_1_gift);

        guide2Text = view.findViewById(R.id.guide_2_tv);
        guide2Arrow = view.findViewById(R.id.guide_2_arrow);
        guide2GradePopup = view.findViewById(R.id.guide_2_grade_popup);
        guide2GradeBtn = view.findViewById(R.id.guide_2_grade_btn);

        guide1AlphaAnim = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.gift_guide_alpha);
        guide1ArrowAnim = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.gift_guide_arrow);
        guide1TextAnim = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.gift_guide_text);

        guide1AlphaAnim.setAnimationListener(this);
        guide1ArrowAnim.setAnimationListener(this);
        guide1TextAnim.setAnimationListener(this);

        // The button and popup animations load the same resource as the first alpha animation, but
        // as separate instances, each with this listener.
        guide2BtnAnim = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.gift_guide_alpha);
        guide2PopupAnim = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.gift_guide_alpha);
        guide2ArrowAnim = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.gift_guide_arrow);
        guide2TextAnim = AnimationUtils.loadAnimation(ApplicationDelegate.getContext(), R.anim.gift_guide_text);

        guide2BtnAnim.setAnimationListener(this);
        guide2PopupAnim.setAnimationListener(this);
        guide2ArrowAnim.setAnimationListener(this);
        guide2TextAnim.setAnimationListener(this);

        // 根据当前屏幕大小计算礼物宽高
        int[] wh = GiftUtils.getGiftItemSize();
        LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) guide1Arrow.getLayoutParams();
        // The arrow starts two thirds of the way across the gift item: width 270 gives a 180
        // margin, and integer division truncates, so 100 gives 66.
        arrowLp.setMarginStart((int) (wh[0] *2/3 ));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) guide1Gift.getLayoutParams();
        lp.width = wh[0];
        lp.height = wh[1];
    }


    /**
     * Only the gift appears here; every later view waits for the chain in onAnimationEnd. Calling
     * this again restarts the first animation, and its end advances step once more.
     */
    public final void startGuide(){
        guide1Gift.setVisibility(View.VISIBLE);
        guide1Gift.setAnimation(guide1AlphaAnim);
        guide1AlphaAnim.start();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the last text animation ends at step 7 no case matches and step becomes 8, so any
        // later end does nothing.
        if(step > 7){
            return;
        }

        switch (step) {
            case 1:
                guide1Arrow.setVisibility(View.VISIBLE);
                guide1Arrow.setAnimation(guide1ArrowAnim);
                guide1ArrowAnim.start();
                break;
            case 2:
                guide1Text.setVisibility(View.VISIBLE);
                guide1Text.setAnimation(guide1TextAnim);
                guide1TextAnim.start();
                break;
            case 3:
                guide2GradeBtn.setVisibility(View.VISIBLE);
                guide2GradeBtn.setAnimation(guide2BtnAnim);
                guide2BtnAnim.start();
                break;
            case 4:
                guide2GradePopup.setVisibility(View.VISIBLE);
                guide2GradePopup.setAnimation(guide2PopupAnim);
                guide2PopupAnim.start();
                break;
            case 5:
                guide2Arrow.setVisibility(View.VISIBLE);
                guide2Arrow.setAnimation(guide2ArrowAnim);
                guide2ArrowAnim.start();
                break;
            case 6:
                guide2Text.setVisibility(View.VISIBLE);
                guide2Text.setAnimation(guide2TextAnim);
                guide2TextAnim.start();
                break;
        }
        step++;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
