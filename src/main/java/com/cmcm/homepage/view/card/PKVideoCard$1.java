package com.cmcm.homepage.view.card;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.view.ListAnimImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click on the left video: passes its info, a captured frame and side index 0 to the card's
 * listener.
 */
class PKVideoCard$1 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final PKVideoCard pkVideoCard;
    final VideoDataInfo info;
    
    static {
        // The static join point describes this onClick for the click tracking aspect. The final
        // argument is a fixed source position the aspect receives.
        Factory factory = new Factory("PKVideoCard.java", PKVideoCard$1.class);
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PKVideoCard$1", "android.view.View", "v", "", "void"), 66);
    }
    
    PKVideoCard$1(PKVideoCard card, VideoDataInfo dataInfo) {
        this.pkVideoCard = card;
        this.info = dataInfo;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint onClickPointObj = Factory.makeJP(onClickPoint, this, this, view);
            try {
                // Assumes the clicked view is a ListAnimImageView; only the left video gets this
                // listener.
                Bitmap bitmap = ((ListAnimImageView) view).getCapture();
                if (pkVideoCard.videoCardListener != null) {
                    pkVideoCard.videoCardListener.onVideoClick(info, bitmap, 0);
                }
            } finally {
                // Runs in finally so the click is reported to the aspect even if the listener
                // throws.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(onClickPointObj);
            }
        } catch (Throwable throwable) {
            // Lets checked throwables pass through onClick, which can't declare them.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
