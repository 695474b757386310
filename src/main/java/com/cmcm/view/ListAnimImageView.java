/*
 * Shows a list item's image by stacking a Fresco drawee (the back view) under a plain ImageView
 * (the front view), both filling the layout with centre-crop scaling. When a list row binds,
 * onGetViewInList stores the row's UrlData and hands it to loadCaptureScreen, which builds a
 * square, resized Fresco request and a controller whose listener reports the outcome. The
 * request's edge length is computed once per process for each source kind and kept in static
 * fields shared by every instance. The visible-to-user flag decides whether binding happens at all
 * and whether the drawee's drawable is shown or hidden.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.report.FrescoReportHelper;
import com.cmcm.view.utils.OnVisibleChangeListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.Random;

public class ListAnimImageView extends RelativeLayout implements OnVisibleChangeListener
{

    /**
     * Compared with Random.nextInt(100), which yields 0 to 99, so a match happens on about one
     * call in a hundred.
     */
    public static final int RANDOM_TARGET = 50;

    /**
     * Unknown source
     */
    public static final int SOURCE_DEFAULT = 0;

    /**
     * Come from Home Feature List
     */
    public static final int SOURCE_HOME_FEATURE = 1;

    /**
     * Come from Home New List
     */
    public static final int SOURCE_HOME_NEW = 2;

    /**
     * Read once when the class loads; it chooses between the two request builders and between the
     * size branches in getSize and getSizeForNew.
     */
    static boolean isHightLevelSupportDevice = ApplicationDelegate.getInstance().isHighLevelSupportDevice();
    /**
     * Cached request edge lengths, shared by all instances; zero means not computed yet, so a
     * computed zero is recomputed on every call.
     */
    static int size = 0;
    static int sizeForNew = 0;
    private boolean mEnableRetry = false;
    private boolean mbIsInAminMode = false;

    /**
     * Last data bound by onGetViewInList; getCapture dereferences it, so calling getCapture before
     * any bind ends in its catch block and returns null.
     */
    private UrlData mUrlData = null;
    /**
     * showImage reloads the current URL only while this is 1 and then resets it to 0.
     */
    private byte mFlag = 0;

    private ImageView mImgFront;
    private SimpleDraweeView mImgBack;

    /**
     * Selects the size rule (getSizeForNew for SOURCE_HOME_NEW, getSize otherwise) and whether
     * sampled load reports are sent (SOURCE_HOME_FEATURE only).
     */
    private int mSource = SOURCE_DEFAULT;

    /**
     * Posted work that calls releaseRes; showImage removes any pending copy from MainThreadHandler
     * before it reloads.
     */
    private Runnable mBitmapController = new Runnable()
    {

        @Override
        public void run()
        {
            releaseRes();
        }
    };
    /**
     * When false, onGetViewInList ignores new data and handleVisibilityChanged keeps the drawee's
     * drawable hidden.
     */
    boolean isVisibleToUser = true;
    private String mProgressiveUrl =
            "http://scontent.cdninstagram.com/t51.2885-15/e35/14719170_341979109497439_2905315092482490368_n.jpg";
    public int mType = -1;

    public void setSource(int source) {
        this.mSource = source;
    }

    /**
     * Returns true with a probability of about 1 in 100, which samples reportImageLoader down to
     * roughly one report per hundred loads.
     */
    private boolean randomReport() {
        return new Random().nextInt(100) == RANDOM_TARGET;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    public ListAnimImageView(Context context)
    {
        super(context);
        initSubViews(context, null);
    }

    public ListAnimImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initSubViews(context, attrs);
    }

    public ListAnimImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initSubViews(context, attrs);
    }

    /**
     * If building the drawee throws, the exception is reported and mImgBack stays null, so only
     * the front view is added and the rounding setup is skipped.
     */
    private void initSubViews(Context context, AttributeSet attrs)
    {
        try
        {
            mImgBack = new SimpleDraweeView(getContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ApplicationDelegate.getInstance().reportException(e);
        }

        mImgFront = new ImageView(getContext());
        if (mImgBack != null)
        {
            addView(mImgBack, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mImgBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Added after the drawee, so the front view draws on top of it.
        addView(mImgFront, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mImgFront.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (mImgBack != null)
        {
            // The radius comes from the roundRectImageView_roundRadius attribute; without
            // attributes it stays 0, which gives square corners.
            float cornerRadius = 0;
            if (attrs != null)
            {
                TypedArray a =
                        context.obtainStyledAttributes(attrs, R.styleable.roundRectImageView);

                cornerRadius = a.getDimensionPixelSize(R.styleable.roundRectImageView_roundRadius, 0);

                a.recycle();
            }

            RoundingParams roundingParams = RoundingParams.fromCornersRadius(cornerRadius);
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(getResources());

            // The default image from getDefaultImgId shows as the placeholder until a request
            // delivers its final image.
            GenericDraweeHierarchy hierarchy = builder.setPlaceholderImage(
                    getResources().getDrawable(getDefaultImgId())).setRoundingParams(roundingParams)
                    .build();
            mImgBack.setHierarchy(hierarchy);
        }

    }

    /**
     * Bound item data; loadCaptureScreen reads url, and the same object is passed back to the
     * AsyncActionCallback.
     */
    static public class UrlData
    {
        public String url;
        public long beginTime;
        public int position;
    }

    public void setRetryAfterFailed(boolean bEnable)
    {
        mEnableRetry = bEnable;
    }

    /**
     * Returns a bitmap only when Fresco already holds the current URL in its bitmap memory cache,
     * asking ImageUtils for it at the same square size that loadCaptureScreen requested; any
     * exception or error yields null instead.
     */
    public Bitmap getCapture()
    {
        try
        {
            Bitmap bitmap = null;
            if (Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(mUrlData.url)))
            {
                int size;
                if (mSource == SOURCE_HOME_NEW) {
                    size = getSizeForNew();
                } else {
                    size = getSize();
                }
                bitmap = ImageUtils.getMemoryCachedBitmap(mUrlData.url, size, size);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns early without storing the data while the view is hidden from the user. Otherwise it
     * starts the back view's load and clears, hides and stops animating the front view so an
     * overlay from an earlier row is not shown.
     */
    public void onGetViewInList(final UrlData url, final AsyncActionCallback cb)
    {
        if (!isVisibleToUser) {
            return;
        }
        mbIsInAminMode = false;
        mUrlData = url;
        if (mImgBack != null)
        {
            loadCaptureScreen(mImgBack, url, cb);
        }
        mImgFront.setImageBitmap(null);
        mImgFront.setVisibility(View.GONE);
        mImgFront.animate().cancel();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        new StringBuilder().append("ListAnimImageView").append(hashCode());
        handleVisibilityChanged(visibility);
    }

    /**
     * getHandler returns null while the view is not attached to a window, so nothing changes then.
     * The drawable is made visible only when the view itself is VISIBLE and the user-visibility
     * flag is set; the restart flag passed to setVisible is true.
     */
    private void handleVisibilityChanged(int visibility) {
        if (getHandler() == null || mImgBack == null) {
            return;
        }

        Drawable drawable = mImgBack.getDrawable();
        if (drawable == null) {
            return;
        }

        if (visibility == VISIBLE && isVisibleToUser) {
            drawable.setVisible(true, true);
        } else {
            drawable.setVisible(false, true);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    public void setIsVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

    /**
     * Updates the user-visibility flag first, because handleVisibilityChanged reads it.
     */
    @Override
    public void onVisibilityOfViewChanged(int currentVisibility) {
        isVisibleToUser = currentVisibility == View.VISIBLE;
        handleVisibilityChanged(currentVisibility);
    }

    /**
     * Cancels any pending release, then reloads the current URL only when mFlag is 1, and clears
     * the flag.
     */
    private void showImage()
    {
        MainThreadHandler.removeCallbacks(mBitmapController);
        if (mFlag == 1)
        {
            if (mUrlData != null)
            {
                new StringBuilder().append("ListAnimImageView").append(hashCode());
                loadCaptureScreen(mImgBack, mUrlData, null);
            }
            mFlag = 0;
        }
    }

    /**
     * Computes once and caches in the static field. Example: screen width 1080 on API 22 with a
     * high-level device gives 270 and the half-width clamp of 540 keeps it; width 1440 on API 28
     * gives 540 with a clamp of 720; a non-high-level, non-low-end device with width 240 gives
     * 180, clamped to 120.
     */
    private int getSize(){
        if (size != 0) {
            return size;
        }

        size = ApplicationDelegate.getInstance().getScreenWidth() / 2;
        if (Build.VERSION.SDK_INT > 21 && isHightLevelSupportDevice) {
            if (Build.VERSION.SDK_INT < 23 && ApplicationDelegate.getInstance().getScreenWidth() <= 1080) {
                size = 270;
            } else {
                size = 540;
            }
        } else {
            if (ApplicationDelegate.getInstance().isLowEndDevice()) {
                size = 135;
            } else {
                size = 180;
            }
        }
        // Never lets the edge exceed half the screen width.
        if (size > (ApplicationDelegate.getInstance().getScreenWidth() / 2)) {
            size = ApplicationDelegate.getInstance().getScreenWidth() / 2;
        }
        return size;
    }

    /**
     * Same caching rule as getSize, with a clamp to a third of the screen width. Example: API 23
     * or higher on a high-level device with width 720 gives 270, clamped to 240.
     */
    private int getSizeForNew() {
        if (sizeForNew != 0) {
            return sizeForNew;
        }

        if (Build.VERSION.SDK_INT >= 23 && isHightLevelSupportDevice) {
            sizeForNew = 270;
        } else {
            if (ApplicationDelegate.getInstance().isLowEndDevice()) {
                sizeForNew = 135;
            } else {
                sizeForNew = 180;
            }
        }

        if (sizeForNew > (ApplicationDelegate.getInstance().getScreenWidth() / 3)) {
            sizeForNew = ApplicationDelegate.getInstance().getScreenWidth() / 3;
        }
        return sizeForNew;
    }

    /**
     * An empty or null URL shows the default image without a request. Either way the view's tag is
     * set to the URL.
     */
    protected void loadCaptureScreen(final SimpleDraweeView view, final UrlData urldata, final AsyncActionCallback cb)
    {
        if (!TextUtils.isEmpty(urldata.url))
        {
            ImageRequest imageRequest;
            int size;
            if (mSource == SOURCE_HOME_NEW) {
                size = getSizeForNew();
            } else {
                size = getSize();
            }
            // Square resize options ask Fresco to decode close to this edge length rather than at
            // the source resolution.
            ResizeOptions resizeOptions = new ResizeOptions(size, size);
            // Only high-level devices also get auto-rotation; both builders enable local thumbnail
            // previews.
            if (isHightLevelSupportDevice) {
                imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(urldata.url))
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(resizeOptions)
                        .setLocalThumbnailPreviewsEnabled(true)
                        .build();
            } else {
                imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(urldata.url))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setResizeOptions(resizeOptions)
                        .build();
            }

            FrescoReportHelper reporter = FrescoReportHelper.INSTANCE;
            // Created per request, so each controller's callbacks report against its own URL.
            final FrescoReportHelper.ReportListener reportListener = FrescoReportHelper.createReportListener(urldata.url);

            PipelineDraweeControllerBuilder builder = Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(view.getController());

            DraweeController draweeController = builder.setControllerListener(
                    new ControllerListener<ImageInfo>()
                    {
                        // Set in onSubmit and passed to reportImageLoader as the load's start
                        // time.
                        long start;

                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            start = System.currentTimeMillis();
                            reportListener.onRequestSubmit();
                        }

                        // Tells the callback result code 1, sends a sampled report and marks the
                        // request as a success. If the user-visibility flag was cleared while
                        // loading, the new drawable is hidden at once.
                        @Override
                        public void onFinalImageSet(String id, final ImageInfo imageInfo,
                                                    Animatable anim)
                        {
                            boolean succ = false;
                            if (cb != null)
                            {
                                cb.onResult(1, urldata);
                            }
                            succ = true;

                            reportImageLoader(start, urldata.url, succ, null);

                            if (!isVisibleToUser) {
                                handleVisibilityChanged(INVISIBLE);
                            }

                            reportListener.onRequestSuccess();
                        }

                        @Override
                        public void onIntermediateImageSet(String id,
                                                           ImageInfo imageInfo) {
                            new StringBuilder().append("onIntermediateImageSet id = ")
                                    .append(id).append(" code = ").append(hashCode()).append(" width = ")
                                    .append(imageInfo.getHeight());
                        }

                        // Intermediate failures reach the report listener only when a throwable is
                        // supplied.
                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                            if (throwable != null) {
                                reportListener.onRequestFailure(throwable);
                            }
                        }

                        // Tells the callback result code 2 and reports the throwable wrapped in an
                        // Exception, so a null throwable still produces an Exception object.
                        @Override
                        public void onFailure(String id, final Throwable t)
                        {
                            if (cb != null)
                            {
                                cb.onResult(2, urldata);
                            }

                            reportImageLoader(start, urldata.url, false, new Exception(t));
                            if (t != null) {
                                reportListener.onRequestFailure(t);
                            }
                        }

                        @Override
                        public void onRelease(String id) {
                            new StringBuilder().append(" onRelease id = ")
                                    .append(id).append(" code = ").append(hashCode());
                        }
                    })
                    .build();

            view.setController(draweeController);
            view.setTag(urldata.url);
        }
        else
        {
            view.setImageResource(getDefaultImgId());
            view.setTag(urldata.url);
        }
    }

    /**
     * Sends a timing report only for SOURCE_HOME_FEATURE, and then only on the roughly 1-in-100
     * sample chosen by randomReport.
     */
    private void reportImageLoader(long start, String url, boolean success, Exception exception)
    {
        if (mSource == SOURCE_HOME_FEATURE) {
            if (randomReport()) {
                long end = System.currentTimeMillis();
                ApplicationDelegate.getInstance().reportImageLoad(url, success, start, end, 0, 0, 0, 0, exception, 0, 0, "", "", 0, 0, 0, 0, 2);
            }
        }
    }

    public void setType(int type)
    {
        mType = type;
    }

    /**
     * Used both as the drawee placeholder and as the image shown for empty URLs.
     */
    public int getDefaultImgId()
    {
        return ApplicationDelegate.getInstance().getDefaultImageResId();
    }

    /**
     * Exposes the front ImageView so callers can set and animate an image over the drawee.
     */
    public ImageView getIamge()
    {
        return mImgFront;
    }

    private void releaseRes()
    {
    }
}
