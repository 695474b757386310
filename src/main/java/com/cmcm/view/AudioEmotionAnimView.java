/*
 * A Fresco drawee view that plays an animated image from a URL a set number of times and reports
 * when it starts and stops. startAnim builds a controller with autoplay on. When the final image
 * is set and it is an AnimatedDrawable2, its animation backend is wrapped to override the loop
 * count and an animation listener is attached. That listener forwards start and stop to the
 * AudioEmotionAnimListener stored in mListener.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class AudioEmotionAnimView extends SimpleDraweeView {

    /**
     * Replaced on each startAnim. Callbacks from an animation still running go to whichever
     * listener was set last.
     */
    private AudioEmotionAnimListener mListener;

    public interface AudioEmotionAnimListener {
        void onAnimationStart();

        void onAnimationEnd();
    }


    /**
     * A class that allows us to modify properties of the wrapped AnimationBackend.
     */
    public class LoopCountModifyingBackend extends AnimationBackendDelegate {
        /**
         * Overrides only the loop count reported to the drawable; frames and timing still come
         * from the wrapped backend.
         */
        private int mLoopCount;
    
        public LoopCountModifyingBackend(AnimationBackend backend, int loopCount) {
            super(backend);
            mLoopCount = loopCount;
        }
        @Override
        public int getLoopCount() {
            return mLoopCount;
        }
    }

    public AudioEmotionAnimView(Context context) {
        super(context);
    }

    public AudioEmotionAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioEmotionAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A URL that does not parse gives a null Uri. An image that is not an AnimatedDrawable2 gets
     * no loop override and fires neither listener callback.
     */
    public void startAnim(String cdnUrl, final int loopCount, AudioEmotionAnimListener listener) {
        mListener = listener;
        Uri uri = UriUtil.parseUriOrNull(cdnUrl);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(
                            String id,
                            @Nullable final ImageInfo imageInfo,
                            @Nullable Animatable anim) {
                        if (anim != null) {
                            if (anim instanceof AnimatedDrawable2) {
                                final AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) anim;

                                final AnimatedDrawable2 finalAnimatedDrawable2 = animatedDrawable2;

                                // Replacing the backend on the ready drawable makes the given
                                // loopCount, rather than the file's own loop setting, decide when
                                // playback stops and onAnimationStop fires.
                                finalAnimatedDrawable2.setAnimationBackend(new LoopCountModifyingBackend(finalAnimatedDrawable2.getAnimationBackend(), loopCount));

                                finalAnimatedDrawable2.setAnimationListener(new AnimationListener() {
                                    @Override
                                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                                        if (mListener != null) {
                                            mListener.onAnimationStart();
                                        }
                                    }

                                    @Override
                                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                                        if (mListener != null) {
                                            mListener.onAnimationEnd();
                                        }
                                    }

                                    @Override
                                    public void onAnimationReset(AnimatedDrawable2 drawable) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                                    }

                                    @Override
                                    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                    }
                                });
                            }
                        }
                    }
                })
                .build();
        // Setting a new controller replaces any previous one on this view, along with its pending
        // load.
        setController(draweeController);
    }

}
