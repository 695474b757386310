/*
 * An image view that loads a picture from a server by appending an image tag to a base URL,
 * retrying failed animated loads. The base URL comes from the baseUrl XML attribute or, when that
 * is absent or empty, from one of the two ServerImageUtils defaults chosen by oldCmsUrl. An
 * imageTag attribute loads at inflation, either through the retrying animated controller or as a
 * plain URI, and displayImageByTag loads later with the same base.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.facebook.drawee.controller.ControllerListener;

/**
 * 服务器动态下发图片，有重试逻辑
 */
public class ServerFrescoImage extends FrescoImageWarpper {
    /**
     * Fixed at construction; every tag is appended to it with no separator added.
     */
    private String baseUrl;

    public ServerFrescoImage(Context context) {
        this(context, null);
    }

    public ServerFrescoImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerFrescoImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ServerFrescoImage);
            try {
                // isAnim defaults to true, so a tagged view uses the retrying controller unless
                // the attribute says false.
                boolean isAnim = typedArray.getBoolean(R.styleable.ServerFrescoImage_isAnim, true);
                if (typedArray.hasValue(R.styleable.ServerFrescoImage_baseUrl)) {
                    baseUrl = typedArray.getString(R.styleable.ServerFrescoImage_baseUrl);
                }
                if (TextUtils.isEmpty(baseUrl)) {
                    boolean oldCmsUrl = typedArray.getBoolean(R.styleable.ServerFrescoImage_oldCmsUrl, false);
                    if (oldCmsUrl) {
                        baseUrl = ServerImageUtils.DEFAULT_SERVER();
                    } else {
                        baseUrl = ServerImageUtils.DEFAULT_SERVER_NEW();
                    }
                }
                String imageTag = null;
                if (typedArray.hasValue(R.styleable.ServerFrescoImage_imageTag)) {
                    imageTag = typedArray.getString(R.styleable.ServerFrescoImage_imageTag);
                }
                if (!TextUtils.isEmpty(imageTag)) {
                    if (isAnim) {
                        setAnimationControllerRetry(imageTag, 3);
                    } else {
                        setImageURI(imageUriByTag(imageTag));
                    }
                }
            } finally {
                // Recycled in finally, so the TypedArray is released even if an attribute read
                // throws.
                typedArray.recycle();
            }
        } else {
            // When created from code, the new default base is used and nothing loads until
            // displayImageByTag is called.
            baseUrl = ServerImageUtils.DEFAULT_SERVER_NEW();
        }

    }

    private Uri imageUriByTag(String iamgeTag) {
        return Uri.parse(baseUrl + iamgeTag);
    }

    /**
     * After each failure it waits 1000 ms and tries again with time reduced by one, stopping once
     * time would drop below 0 or if the view is detached. Starting at 3, the attempts run with
     * time 3, 2, 1 and 0, so there are up to four loads in all; only onFailure reacts.
     */
    private void setAnimationControllerRetry(final String imageTag, final int time) {
        setAnimationController(imageUriByTag(imageTag), new ControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {

            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {

            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (time - 1 < 0) {
                            return;
                        }
                        if (isAttachedToWindow()) {
                            setAnimationControllerRetry(imageTag, time - 1);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onRelease(String id) {

            }
        });

    }

    public void displayImageByTag(String imageTag) {
        setAnimationControllerRetry(imageTag, 3);
    }

    /**
     * Uses the caller's listener in place of the retry listener, so a failure here is not retried.
     */
    public void displayImageByTag(String imageTag, @Nullable ControllerListener controllerListener) {
        setAnimationController(imageUriByTag(imageTag), controllerListener);

    }
}
