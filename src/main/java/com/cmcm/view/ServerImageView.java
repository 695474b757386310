/*
 * An image view that shows a server image named by a tag, like ServerFrescoImage but through the
 * LowMemImageView loading path. init picks the base from XML (baseUrl, or else a default chosen by
 * oldCmsUrl). When an imageTag attribute is set, init loads it with up to three retries, while
 * displayImageByTag loads later without retries.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;

/**
 * 服务器动态下发图片，有重试逻辑
 */
public class ServerImageView extends LowMemImageView {
    private String baseUrl;

    public ServerImageView(Context context) {
        this(context, null);
    }

    public ServerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ServerImageView);
            try {
                if (typedArray.hasValue(R.styleable.ServerImageView_baseUrl)) {
                    baseUrl = typedArray.getString(R.styleable.ServerImageView_baseUrl);
                }
                if (TextUtils.isEmpty(baseUrl)) {
                    boolean oldCmsUrl = typedArray.getBoolean(R.styleable.ServerImageView_oldCmsUrl, false);
                    if (oldCmsUrl) {
                        baseUrl = ServerImageUtils.DEFAULT_SERVER();
                    } else {
                        baseUrl = ServerImageUtils.DEFAULT_SERVER_NEW();
                    }
                }
                String imageTag = null;
                if (typedArray.hasValue(R.styleable.ServerImageView_imageTag)) {
                    imageTag = typedArray.getString(R.styleable.ServerImageView_imageTag);
                }
                if (!TextUtils.isEmpty(imageTag)) {
                    displayImageRetry(baseUrl, imageTag, 3);
                }
            } finally {
                typedArray.recycle();
            }
        } else {
            baseUrl = ServerImageUtils.DEFAULT_SERVER_NEW();
        }

    }

    /**
     * baseUrl here is the parameter captured by the callback, not the field. After a failure it
     * waits 1000 ms, then stops if time - 1 < 0 or the view is detached, or else reloads with time
     * - 1; starting from 3, that allows up to four attempts.
     */
    private void displayImageRetry(final String baseUrl, final String imageTag, final int time) {
        serverDisplayImage(baseUrl + imageTag, new ImageUtils.LoadImageCallback() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (time - 1 < 0) {
                            return;
                        }
                        if (isAttachedToWindow()) {
                            displayImageRetry(baseUrl, imageTag, time - 1);
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Sets the inherited source flag and URL, then runs the new LoadRunnable at once on the
     * calling thread rather than posting it; the runnable is also kept in loadRunnable.
     */
    private void serverDisplayImage(String imageUrl, ImageUtils.LoadImageCallback loadingListener) {
        mFromFlag = 2;
        mUrl = imageUrl;
        loadRunnable = new LoadRunnable(mUrl, 0, loadingListener);
        loadRunnable.run();
    }

    public void displayImageByTag(String imageTag) {
        displayImageByTag(imageTag, null);
    }

    public void displayImageByTag(String imageTag, @Nullable ImageUtils.LoadImageCallback loadingListener) {
        // An empty or null tag returns without touching the current image.
        if (TextUtils.isEmpty(imageTag)) {
            return;
        }
        serverDisplayImage(baseUrl + imageTag, loadingListener);
    }
}
