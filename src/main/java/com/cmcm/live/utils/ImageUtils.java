/*
 * Loads images through Fresco's image pipeline and hands decoded Bitmaps, and optionally the file
 * behind them, to callbacks. loadImageWithSize and loadDiskFileWithSize build an ImageRequest with
 * auto-rotation, local thumbnails, progressive rendering and a resize size that falls back to the
 * screen size, then pass it to fetchImage. fetchImage subscribes to the pipeline's decoded data
 * source and reports to the callback at most once. The disk variant runs its subscriber on a
 * one-thread executor, finds the file either at the local path or in Fresco's main disk cache, and
 * posts the outcome to the main thread. Below API 21, decoded bitmaps are also kept in a shared
 * LruMemoryCache keyed by URI and resize size. Other static helpers read the caches, measure views
 * and encode http URIs.
 */
package com.cmcm.live.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.run.NamedThreadFactory;
import com.cm.common.runtime.ApplicationDelegate;
import com.cmcm.live.utils.cache.LruMemoryCache;
import com.cmcm.live.utils.cache.MemoryCacheUtils;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralviria.recordlib.service.util.LogHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageUtils {
    /**
     * Read once when the class loads; loadDiskFileWithSize skips the screen-size default when it
     * is null.
     */
    private static Application app = ApplicationDelegate.getApplication();
    /**
     * With a single thread, disk-file lookups run one after another, so the retry sleeps in
     * loadDiskFileWithSize hold up any lookups queued behind them.
     */
    private static final Executor diskExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ImageUtils.loadDiskFile"));
    /**
     * Only fetchImage fills this cache, and only below API 21. trimMemoryCache acts on it.
     */
    private static LruMemoryCache memoryCache = new LruMemoryCache();
    /**
     * Filled on the first getScreenSize call and never reset here, so later calls keep the first
     * size that was read.
     */
    private static ImageSize screenSize;

    public enum FrescoScheme {
        FILE("file"),
        HTTP("http"),
        HTTPS("https"),
        RES("res"),
        ASSET("asset"),
        CONTENT("content");
        
        public final String scheme;
        final String schemePrefix;

        private FrescoScheme(String scheme) {
            this.scheme = scheme;
            this.schemePrefix = scheme + "://";
        }

        public final String buildUri(String segment) {
            return this.schemePrefix + segment;
        }
    }

    public interface DiskCacheCallback {
    }

    /**
     * loadDiskFileWithSize calls this on the main thread. The one exception is an empty URI, which
     * fails at once on the caller's thread.
     */
    public interface LoadDiskFileCallback {
        void onFailed(String imageUri, FailReason failReason);

        void onLoaded(String imageUri, Bitmap bitmap, File file);
    }

    /**
     * Every call made by this class passes null for the view argument.
     */
    public interface LoadImageCallback {
        void onLoadingComplete(String imageUri, View view, Bitmap bitmap);

        void onLoadingFailed(String imageUri, View view, FailReason failReason);
    }

    /**
     * Later calls return the cached size even when given a different context.
     */
    private static ImageSize getScreenSize(Context context) {
        if (screenSize != null) {
            return screenSize;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenSize = new ImageSize(dm.widthPixels, dm.heightPixels);
        return screenSize;
    }

    /**
     * Passing -1 for both sizes makes the request fall back to the screen size.
     */
    public static void loadDiskFile(String uriStr, LoadDiskFileCallback callback) {
        loadDiskFileWithSize(uriStr, -1, -1, callback);
    }

    /**
     * Both sizes must be positive to be used, so 0 x 500 or -1 x -1 both fall back to the screen
     * size. The subscriber runs on diskExecutor, which lets the cache polling below sleep without
     * blocking the main thread.
     */
    public static void loadDiskFileWithSize(final String uriStr, int sizeW, int sizeH, final LoadDiskFileCallback callback) {
        if (!TextUtils.isEmpty(uriStr)) {
            ResizeOptions resizeOptions = null;
            if (sizeW > 0 && sizeH > 0) {
                resizeOptions = new ResizeOptions(sizeW, sizeH);
            } else if (app != null) {
                ImageSize imageSize = getScreenSize(app);
                if (imageSize != null) {
                    resizeOptions = new ResizeOptions(imageSize.width, imageSize.height);
                }
            }
            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(parseUri(uriStr)).setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true).setProgressiveRenderingEnabled(true).setResizeOptions(resizeOptions).build();
            fetchImage(request, new LoadImageCallback() {
                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (callback != null) {
                        File diskFile = null;
                        if (imageUri.startsWith(FrescoScheme.FILE.scheme)) {
                            File f = new File(imageUri.replace(FrescoScheme.FILE.schemePrefix, ""));
                            if (f.exists() && f.isFile()) {
                                diskFile = f;
                            }
                        } else {
                            // The disk cache may not be written yet, so poll it a few times with growing delays.
                            int tryCount = 0;
                            while (true) {
                                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                                BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                                // The cast relies on the main file cache returning file-backed
                                // resources.
                                File resource = binaryResource == null ? null : ((FileBinaryResource) binaryResource).getFile();
                                if (resource != null) {
                                    diskFile = resource;
                                    break;
                                }
                                try {
                                    // The loop makes six lookups, sleeping 200, 300, 400, 500, 600
                                    // and then 700 ms after each one, about 2.7 s in total. No
                                    // lookup follows the last sleep.
                                    Thread.sleep((long) ((tryCount * 100) + 200));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                tryCount++;
                                if (tryCount > 5) {
                                    break;
                                }
                            }
                        }
                        final File file = diskFile;
                        // When no file was found, the callback gets onFailed with an "io time out"
                        // reason, even though the bitmap was decoded.
                        MainThreadHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (file != null) {
                                    callback.onLoaded(imageUri, loadedImage, file);
                                } else {
                                    callback.onFailed(imageUri, new FailReason(new NullPointerException("io time out")));
                                }
                            }
                        });
                    }
                }

                @Override
                public final void onLoadingFailed(final String failedUri, final View view, final FailReason failReason) {
                    // Failures are posted to the main thread too, so both outcomes reach the
                    // callback on the same thread.
                    MainThreadHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            if (callback != null) {
                                callback.onFailed(failedUri, failReason);
                            }
                        }
                    });
                }
            }, diskExecutor);
        } else if (callback != null) {
            // An empty URI fails synchronously on the caller's thread, and nothing is fetched.
            callback.onFailed(uriStr, new FailReason(new IllegalArgumentException("uriStr null")));
        }
    }

    /**
     * A synchronous lookup in Fresco's main disk cache that never starts a download. It returns
     * null for an empty URI or an image that is not cached.
     */
    public static File getDiskCacheFile(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(parseUri(uriStr)).setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(null).setProgressiveRenderingEnabled(true).build();
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource == null) {
            return null;
        }
        return ((FileBinaryResource) resource).getFile();
    }

    /**
     * Looks only in the pipeline's bitmap memory cache and never fetches. The bitmap cache key is
     * built from the request, including its resize options, so the sizes must match those used
     * when the image was loaded. An image loaded with the screen-size default is found by passing
     * the screen width and height, not -1.
     */
    public static Bitmap getMemoryCachedBitmap(String uriStr, int sizeW, int sizeH) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        ResizeOptions resizeOptions = null;
        if (sizeW > 0 && sizeH > 0) {
            resizeOptions = new ResizeOptions(sizeW, sizeH);
        }
        ImagePipeline imagePipeline = getImagePipeline();
        if (imagePipeline == null) {
            return null;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(parseUri(uriStr)).setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true).setResizeOptions(resizeOptions).setProgressiveRenderingEnabled(true).build();
        MemoryCache<CacheKey, CloseableImage> memoryCache = imagePipeline.getBitmapMemoryCache();
        if (memoryCache != null) {
            // The reference is closed before returning, so the returned bitmap is not held by this
            // reference once the cache evicts it.
            CloseableReference reference = memoryCache.get(DefaultCacheKeyFactory.getInstance().getBitmapCacheKey(request, null));
            if (reference != null) {
                try {
                    CloseableImage image = (CloseableImage) reference.get();
                    // Animated images, and any other non-static image, give null.
                    if (image == null || !(image instanceof CloseableStaticBitmap)) {
                        return null;
                    }
                    return ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                } finally {
                    CloseableReference.closeSafely(reference);
                }
            }
        }
        return null;
    }

    /**
     * Clears only Fresco's memory caches. This class's own LruMemoryCache is cleared through
     * trimMemoryCache.
     */
    public static void clearMemoryCaches() {
        ImagePipeline imagePipeline = getImagePipeline();
        if (imagePipeline != null) {
            imagePipeline.clearMemoryCaches();
        }
    }

    public static void loadImage(String uriStr, LoadImageCallback callback) {
        loadImageWithSize(uriStr, -1, -1, callback);
    }

    /**
     * An empty URI fails at once, and the sizes follow the same positive-or-screen-size rule as
     * loadDiskFileWithSize. Callbacks run through UiThreadImmediateExecutorService, so they run
     * straight away when already on the UI thread and are posted there otherwise.
     */
    public static void loadImageWithSize(String uriStr, int sizeW, int sizeH, LoadImageCallback callback) {
        if (TextUtils.isEmpty(uriStr)) {
            if (callback != null) {
                callback.onLoadingFailed(uriStr, null, new FailReason(new IllegalArgumentException("uriStr null")));
            }
            return;
        }
        ResizeOptions resizeOptions = null;
        if (sizeW > 0 && sizeH > 0) {
            resizeOptions = new ResizeOptions(sizeW, sizeH);
        } else {
            ImageSize imageSize = getScreenSize(app);
            if (imageSize != null) {
                resizeOptions = new ResizeOptions(imageSize.width, imageSize.height);
            }
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(parseUri(uriStr)).setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true).setProgressiveRenderingEnabled(true).setResizeOptions(resizeOptions).build();
        // The callback goes straight to fetchImage, so with null nothing is reported.
        fetchImage(request, callback, UiThreadImmediateExecutorService.getInstance());
    }

    private static void fetchImage(final ImageRequest request, final LoadImageCallback callback, Executor executor) {
        // Stays empty on API 21 and above, where the key is never used.
        String memKey = "";
        // Below API 21 decoded bitmaps are additionally kept in our own memory cache.
        if (Build.VERSION.SDK_INT < 21) {
            String uriStr = request.getSourceUri().toString();
            ResizeOptions options = request.getResizeOptions();
            // Without resize options the key uses 0 x 0. Loading one URI at 100 x 100 and at 200 x
            // 200 therefore creates two separate entries.
            ImageSize imageSize = new ImageSize(options != null ? options.width : 0, options != null ? options.height : 0);
            memKey = MemoryCacheUtils.generateKey(uriStr, imageSize);
            Bitmap bitmap = memoryCache.get(memKey);
            // A cache hit reports synchronously on the caller's thread and skips the executor and
            // the pipeline.
            if (bitmap != null && !bitmap.isRecycled()) {
                if (callback != null) {
                    callback.onLoadingComplete(uriStr, null, bitmap);
                }
                return;
            }
        }
        ImagePipeline imagePipeline = getImagePipeline();
        // A null pipeline means Fresco could not be reached, and the load fails with "not init".
        if (imagePipeline == null) {
            if (callback != null) {
                callback.onLoadingFailed(request.getSourceUri().toString(), null, new FailReason(new NullPointerException("not init")));
            }
            return;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, null);
        if (dataSource != null) {
            final String cacheKey = memKey;
            final ImageRequest imageRequest = request;
            final LoadImageCallback loadImageCallback = callback;
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                // Set after the first report, so only one of the new-result, failure and
                // cancellation paths ever reaches the callback.
                boolean done = false;

                @Override
                public final void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    CloseableReference<CloseableImage> result = dataSource.getResult();
                    Bitmap resultBitmap = null;
                    if (result != null) {
                        CloseableImage closeableImage = result.get();
                        // For animated images use the preview bitmap, or render the first frame.
                        if (closeableImage instanceof CloseableAnimatedImage) {
                            try {
                                AnimatedImageResult animatedImageResult = ((CloseableAnimatedImage) closeableImage).getImageResult();
                                if (animatedImageResult != null) {
                                    CloseableReference<Bitmap> previewBitmap = animatedImageResult.getPreviewBitmap();
                                    if (previewBitmap != null) {
                                        resultBitmap = previewBitmap.get();
                                    }
                                    if (resultBitmap == null) {
                                        AnimatedImage animatedImage = animatedImageResult.getImage();
                                        // The first frame is rendered only when the animation has
                                        // at least one frame.
                                        if (!(animatedImage == null || animatedImage.getFrameCount() <= 0)) {
                                            AnimatedImageFrame frame = animatedImage.getFrame(0);
                                            if (frame != null) {
                                                int frameWidth = animatedImage.getWidth();
                                                int frameHeight = animatedImage.getHeight();
                                                // The bitmap takes the animation's full canvas size,
                                                // and frame 0 is drawn at that size.
                                                resultBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                                                frame.renderFrame(frameWidth, frameHeight, resultBitmap);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The result reference taken here is closed once the bitmap is delivered.
                    // Otherwise the base class pulls the static bitmap and closes its own
                    // reference itself.
                    if (resultBitmap != null) {
                        try {
                            onNewResultImpl(resultBitmap);
                        } finally {
                            CloseableReference.closeSafely(result);
                        }
                    } else {
                        try {
                            super.onNewResultImpl(dataSource);
                        } finally {
                            CloseableReference.closeSafely(result);
                        }
                    }
                }

                @Override
                public final void onNewResultImpl(Bitmap bitmap) {
                    if (loadImageCallback != null && !this.done) {
                        if (bitmap != null) {
                            // Below API 21 the bitmap goes through Bitmap.createBitmap before it
                            // is cached. If that throws, the load is reported as a failure with
                            // "Bitmap null".
                            if (Build.VERSION.SDK_INT < 21) {
                                try {
                                    bitmap = Bitmap.createBitmap(bitmap);
                                    ImageUtils.memoryCache.put(cacheKey, bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadImageCallback.onLoadingFailed(imageRequest.getSourceUri().toString(), null, new FailReason(new NullPointerException("Bitmap null")));
                                    return;
                                }
                            }
                            // On API 21 and above this is the pipeline's bitmap, and the caller
                            // closes its reference once this method returns.
                            loadImageCallback.onLoadingComplete(imageRequest.getSourceUri().toString(), null, bitmap);
                        } else {
                            String requestUriStr = imageRequest.getSourceUri().toString();
                            if (TextUtils.isEmpty(requestUriStr) || !requestUriStr.toLowerCase().endsWith(".webp")) {
                                loadImageCallback.onLoadingFailed(imageRequest.getSourceUri().toString(), null, new FailReason(new NullPointerException("Bitmap null")));
                            } else {
                                loadImageCallback.onLoadingComplete(imageRequest.getSourceUri().toString(), null, null);
                            }
                        }
                        this.done = true;
                    }
                }

                @Override
                public final void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (loadImageCallback != null && !this.done) {
                        loadImageCallback.onLoadingFailed(imageRequest.getSourceUri().toString(), null, new FailReason(new NullPointerException("onFailure")));
                        this.done = true;
                    }
                }

                @Override
                public final void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    super.onCancellation(dataSource);
                    if (loadImageCallback != null && !this.done) {
                        loadImageCallback.onLoadingFailed(imageRequest.getSourceUri().toString(), null, new FailReason(new NullPointerException("onCancellation")));
                        this.done = true;
                    }
                }
            }, executor);
        } else if (callback != null) {
            // A null data source counts as a failure, so the caller always hears back when a
            // callback is given.
            callback.onLoadingFailed(request.getSourceUri().toString(), null, new FailReason(new NullPointerException("DataSource null")));
        }
    }

    /**
     * Any exception from Fresco, such as the pipeline not being initialized yet, turns into null,
     * which callers treat as "not init" or as nothing cached.
     */
    private static ImagePipeline getImagePipeline() {
        try {
            return Fresco.getImagePipeline();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The width comes from the first usable source: the measured width unless the layout width is
     * WRAP_CONTENT (-2), then the layout width, then the ImageView max width. A WRAP_CONTENT view
     * with no max width gives 0.
     */
    public static int getViewWidth(View view) {
        int width = 0;
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.width != -2) {
                width = view.getWidth();
            }
            if (width <= 0 && layoutParams != null) {
                width = layoutParams.width;
            }
            if (width <= 0) {
                return getImageViewMaxSize((ImageView) view, "mMaxWidth");
            }
        }
        return width;
    }

    /**
     * Uses the same fallback order as getViewWidth, applied to heights and mMaxHeight.
     */
    public static int getViewHeight(View view) {
        int height = 0;
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null && layoutParams.height != -2) {
                height = view.getHeight();
            }
            if (height <= 0 && layoutParams != null) {
                height = layoutParams.height;
            }
            if (height <= 0) {
                return getImageViewMaxSize((ImageView) view, "mMaxHeight");
            }
        }
        return height;
    }

    // Reads ImageView's max width/height: via getters above API 28, via reflection on the private field otherwise.
    private static int getImageViewMaxSize(Object arg, String Tag) {
        try {
            int val;
            if (Build.VERSION.SDK_INT > 28) {
                // Any Tag other than the two field names, or an object that is not an ImageView,
                // gives 0.
                val = arg instanceof ImageView ? "mMaxHeight".equals(Tag) ? ((ImageView) arg).getMaxHeight() : "mMaxWidth".equals(Tag) ? ((ImageView) arg).getMaxWidth() : 0 : 0;
            } else {
                // Tag must be the exact name of a declared ImageView field.
                Field field = ImageView.class.getDeclaredField(Tag);
                field.setAccessible(true);
                val = ((Integer) field.get(arg)).intValue();
            }
            // ImageView's default max is Integer.MAX_VALUE, meaning "no limit", so it is mapped to
            // 0 just like an unset value.
            if (val <= 0 || val >= Integer.MAX_VALUE) {
                return 0;
            }
            return val;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            LogHelper.d("ImageUtils", e.getMessage());
            return 0;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogHelper.d("ImageUtils", e.getMessage());
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d("ImageUtils", e.getMessage());
            return 0;
        }
    }

    public static Uri parseUri(String uriStr) {
        if (TextUtils.isEmpty(uriStr) || !uriStr.startsWith(FrescoScheme.HTTP.scheme)) {
            return Uri.parse(uriStr);
        }
        return Uri.parse(Uri.encode(uriStr, "@#&=*+-_.,:!?()/~'%"));
    }

    /**
     * Acts only on this class's own pre-API-21 cache, not on Fresco's caches.
     */
    public static void trimMemoryCache() {
        memoryCache.trimToSize(-1);
    }

    /**
     * Behaves exactly like loadImage: it loads the image and does not bind it to any view.
     */
    public static void displayImage(String uriStr, LoadImageCallback callback) {
        loadImageWithSize(uriStr, -1, -1, callback);
    }

    /** The width an image for the view should be loaded at (see getViewWidth). */
    public static int getRequestWidth(View view) {
        return getViewWidth(view);
    }

    /**
     * The height counterpart of getRequestWidth.
     */
    public static int getRequestHeight(View view) {
        return getViewHeight(view);
    }

    /**
     * Another name for parseUri, with the same encoding rules.
     */
    public static Uri convertUrl(String uriStr) {
        return parseUri(uriStr);
    }

    public static void loadImage(String uriStr, int sizeW, int sizeH, LoadImageCallback callback) {
        loadImageWithSize(uriStr, sizeW, sizeH, callback);
    }
}
