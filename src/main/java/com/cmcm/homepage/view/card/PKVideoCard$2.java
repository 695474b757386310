package com.cmcm.homepage.view.card;

import android.graphics.Bitmap;
import android.view.View;

import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.view.ListAnimImageView;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click on the right video: same as the left, but reports side index 1.
 */
class PKVideoCard$2 implements View.OnClickListener {
    private static final JoinPoint.StaticPart onClickPoint;
    final PKVideoCard pkVideoCard;
    final VideoDataInfo info;
    
    static {
        Factory factory = new Factory("PKVideoCard.java", PKVideoCard$2.class);
        // Static join point for the click aspect, naming this class with its own fixed position.
        onClickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PKVideoCard$2", "android.view.View", "v", "", "void"), 83);
    }
    
    PKVideoCard$2(PKVideoCard card, VideoDataInfo dataInfo) {
        this.pkVideoCard = card;
        this.info = dataInfo;
    }

    @Override
    public void onClick(View view) {
        try {
            JoinPoint onClickPointObj = Factory.makeJP(onClickPoint, this, this, view);
            try {
                // Only the right video is given this listener, so the cast to ListAnimImageView
                // holds there.
                Bitmap bitmap = ((ListAnimImageView) view).getCapture();
                if (pkVideoCard.videoCardListener != null) {
                    pkVideoCard.videoCardListener.onVideoClick(info, bitmap, 1);
                }
            } finally {
                // Reports the click even when the listener call fails.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(onClickPointObj);
            }
        } catch (Throwable throwable) {
            // Rethrows checked throwables without wrapping them.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
