/*
 * Drives a floating "praise" view through three timed phases: it grows and rises, then drifts
 * sideways and up at random, then keeps drifting while it fades out. One ValueAnimator's value
 * from 0 to 3000 picks the phase on each frame, and each phase moves the view with setX, setY,
 * setScaleX, setScaleY and setAlpha. The start and target positions are computed on the first
 * frame of each phase and cached in fields. A field still at 0 counts as not yet computed, so an
 * instance keeps these cached paths and reuses them on later runs.
 */
package com.cmcm.view;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cm.crash.Commons;

public class PraiseAnimation{
    private int firstStepOriginY = 0;
    private int firstStepTargetY = 0;
    private int firstStepOriginX = 0;
    private int firstStepTargetX = 0;
    private int firstStepYLength = 0;
    private int firstStepLength;
    private int secondStepOriginX = 0;
    private int secondStepOriginY = 0;
    private int secondStepTargetX = 0;
    private int secondStepTargetY = 0;
    private int secondStepXLength;
    private int secondStepYLength;
    private int thirdXLength = 0;
    private int thirdYLength;
    private boolean secondOrientation;
    private boolean thirdOrientation;

    /**
     * The animated value runs linearly from 0 to 3000 over 2200 ms, so the phases last about 733
     * ms, 1173 ms and 293 ms. The target's tag must be a Boolean, because it is unboxed on every
     * frame and a null tag throws. A true tag brings the view to the front and doubles its alpha.
     */
    public ValueAnimator getHeartViewAnimator(final View target,final int color){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f,3000.0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                IntEvaluator intEvaluator = new IntEvaluator();

                if((boolean) target.getTag()) {
                    target.bringToFront();
                }

                // The ranges are open at 1000 and 2600, so a frame landing exactly on either value
                // changes nothing.
                if(animatedValue>=0 && animatedValue<1000) {
                    PraiseAnimation.this.firstStep(target, animatedValue,color);
                }

                if(animatedValue>1000 && animatedValue<2600) {
                    PraiseAnimation.this.secondStep(target, animatedValue);
                }

                if(animatedValue>2600){
                    PraiseAnimation.this.thirdStep(target, animatedValue);
                }
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(2200);
        valueAnimator.setTarget(target);
        return valueAnimator;
    }

    private void firstStep(View target,float value,int colorId){
        // v grows from 0 toward 2 across this phase. The scale follows v but stays between 0.1 and
        // 1.2, so from value 600 onward the view holds at 1.2.
        float v = value / 500;
        if (v<0.1d){
            target.setScaleX(0.1f);
            target.setScaleY(0.1f);
        }else if ( v>0.1d && v<1.2d){
            target.setScaleX(v);
            target.setScaleY(v);
        }else {
            target.setScaleX(1.2f);
            target.setScaleY(1.2f);
        }
        if ((boolean) target.getTag()){
            target.setAlpha(0.8f);
        }else{
            target.setAlpha(0.4f);
        }

        // Only for color id 9 the view also slides left, by up to 80 px. At v = 1 it is 40 px from
        // its start.
        if(colorId == 9){
            if (firstStepOriginX == 0){
                firstStepOriginX = (int) target.getX();
                firstStepTargetX = firstStepOriginX+(-80);
                firstStepYLength = firstStepTargetX-firstStepOriginX;
            }
            target.setX(firstStepOriginX+(v*firstStepYLength)/2);
        }

        // firstStepLength is one fourteenth of the start Y, so at v = 2 the view would reach
        // firstStepTargetY, which is 6/7 of the start. For example, with a start Y of 700 the step
        // length is 50, so at value 500 the view sits at Y = 650 and the target is 600.
        if (firstStepOriginY == 0){
            firstStepOriginY = (int) target.getY();
            firstStepTargetY = firstStepOriginY*6/7;
            firstStepLength = firstStepOriginY/7/2;
        }
        target.setY(firstStepOriginY-v*firstStepLength);
    }

    private void secondStep(View target,float value){
        // The second phase starts from firstStepTargetY rather than the current Y, and from the
        // current X. The parity of the random offset picks the side, left or right. The target Y
        // is 4/7 of the start minus a random amount, so a start of 600 aims near 342.
        if(secondStepOriginX == 0){
            secondStepOriginX = (int) target.getX()  ;
            secondStepOriginY = firstStepTargetY ;

            int random = Commons.nextRandomInt(65)+45;
            secondOrientation = random%2 == 0;
            secondStepTargetX = secondOrientation?secondStepOriginX+random:secondStepOriginX-random;
            secondStepTargetY = secondStepOriginY*4/7-Commons.nextRandomInt(41);
            secondStepXLength = secondStepTargetX-secondStepOriginX;
            secondStepYLength = secondStepTargetY - secondStepOriginY;
        }

        if (value < 1600){
            // The scale starts at 1.2 at value 1000, which matches the end of the first phase, and
            // shrinks linearly to 1 at value 1600.
            float scale = (float) (1+(1600-value)*0.0003333333333333334);
            target.setScaleX(scale);
            target.setScaleY(scale);
        }else {
            target.setScaleX(1f);
            target.setScaleY(1f);
        }
        if ((boolean) target.getTag()){
            target.setAlpha(0.8f);
        }else{
            target.setAlpha(0.4f);
        }
        // v runs from 0 to about 1 between values 1000 and 2600, so the view ends near
        // secondStepTarget.
        float v = (value - 1000) / 1600;
        target.setY(secondStepOriginY+(v*secondStepYLength));
        target.setX(secondStepOriginX+(v*secondStepXLength));
    }

    private void thirdStep(View target,float value){
        // The third phase continues from the second phase's target. Its sideways distance has a
        // random size, and its parity picks the direction. The rise is a random amount plus one
        // seventh of the target Y.
        if(thirdXLength == 0){
            thirdXLength = Commons.nextRandomInt(61)+60;
            thirdOrientation = (thirdXLength%2 == 0);
            thirdXLength = thirdOrientation?1*thirdXLength:-1*thirdXLength;
            thirdYLength = Commons.nextRandomInt(61)+(secondStepTargetY/7);
        }
        // rate reaches 1 at value 3000, so the alpha falls to 0. For example, with a true tag at
        // value 2800 the rate is 0.5 and the alpha is 0.4.
        float rate = (value - 2600) / 400;
        target.setX(secondStepTargetX+thirdXLength*rate);
        target.setY(secondStepTargetY-thirdYLength*rate);
        if ((boolean) target.getTag()){
            target.setAlpha(0.8f-0.8f*rate);
        }else {
            target.setAlpha(0.4f-0.4f*rate);
        }
    }
}
