/*
 * Wraps a Fresco DraweeView so callers can show an image from a URI string, a resource id or a
 * bitmap, with optional rounding read from XML attributes. Each URI load first goes through
 * needUpdate, which drops null URIs and repeats of the URI already on screen, and records the
 * accepted one in mFormerUri. displayImage builds a controller with a default image and a
 * forwarding listener, while setImageURI reuses the old controller. The view's own visibility and
 * the isVisibleToUser flag together decide whether the top drawable is told it is visible, and
 * this is checked again when a final image arrives.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.view.utils.OnVisibleChangeListener;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class FrescoImageWarpper extends DraweeView<GenericDraweeHierarchy> implements OnVisibleChangeListener {

	/**
	 * Values of mRoundType as read from the roundType attribute; only ROUND_TYPE_ROUND turns on
	 * corner rounding in initController and setParams.
	 */
	public static final int ROUND_TYPE_NONE = 0;
	public static final int ROUND_TYPE_ROUND = 1;

	private static Supplier<? extends SimpleDraweeControllerBuilder> sDraweeControllerBuilderSupplier;

	private int mResourceId;
	private int mPlaceHolder;
	private boolean mIsCircle;
	private int mRoundType = ROUND_TYPE_NONE;
	private int mRoundRadiusDefault = 10;
	/**
	 * Corner radius in pixels from the imageRoundRadius attribute; setParams uses it for both
	 * corner and circle rounding.
	 */
	private int mRoundRadius = 0;
	/**
	 * URI of the last accepted load, kept by needUpdate to skip repeats; displayImage clears it on
	 * an empty URI so the same URI loads again later.
	 */
	private Uri mFormerUri;

	private SimpleDraweeControllerBuilder mSimpleDraweeControllerBuilder;

	@Override
	public void onVisibilityOfViewChanged(int visibility) {
        isVisibleToUser = visibility == View.VISIBLE;
        handleVisibilityChanged(visibility);
	}

	public FrescoImageWarpper(Context context) {
		super(context);
		// Each XML-driven constructor builds the hierarchy first and then reads the rounding
		// attributes, which only take effect on the next load or bitmap.
		inflateHierarchy(context, null);
		init(context, null, 0);
	}

	public FrescoImageWarpper(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateHierarchy(context, attrs);
		init(context, attrs, 0);
	}

	public FrescoImageWarpper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateHierarchy(context, attrs);
		init(context, attrs, defStyle);
	}

	public FrescoImageWarpper(Context context, GenericDraweeHierarchy hierarchy) {
		// A given hierarchy skips inflateHierarchy and init, so the rounding fields keep their
		// defaults and no rounding is applied unless set later.
		super(context);
		setHierarchy(hierarchy);
	}

	public static void initialize(Supplier<? extends SimpleDraweeControllerBuilder> draweeControllerBuilderSupplier) {
		sDraweeControllerBuilderSupplier = draweeControllerBuilderSupplier;
	}

	public static void shutDown() {
		sDraweeControllerBuilderSupplier = null;
	}

	/**
	 * Starts from the hierarchy attributes in the layout and turns off fading. It copies the
	 * desired aspect ratio to the view, and the current drawable, if any, becomes the placeholder.
	 */
	protected void inflateHierarchy(Context context, AttributeSet attrs) {
		GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
		builder.setFadeDuration(0);
		setAspectRatio(builder.getDesiredAspectRatio());
		builder.setPlaceholderImage(getDrawable());
		setHierarchy(builder.build());
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// The index loop visits only attributes present in attrs or the style, so absent ones keep
		// the field defaults.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SafeImageView, defStyle, 0);

		int index = a.getIndexCount();
		for (int i = 0; i < index; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.SafeImageView_src) {
				mResourceId = a.getResourceId(attr, 0);
			} else if (attr == R.styleable.SafeImageView_circle) {
				mIsCircle = a.getBoolean(attr, false);
			} else if (attr == R.styleable.SafeImageView_roundType) {
				mRoundType = a.getInt(attr, ROUND_TYPE_NONE);
			} else if (attr == R.styleable.SafeImageView_placeHolder) {
				mPlaceHolder = a.getInt(attr, 0);
			} else if (attr == R.styleable.SafeImageView_imageRoundRadius) {
				mRoundRadius = a.getDimensionPixelSize(attr, 0);
			}
		}
		// The TypedArray goes back to its pool here and must not be read after this point.
		a.recycle();
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		new StringBuilder("FrescoImageWarpper").append(hashCode());
		// Called by the framework for this view or an ancestor; the passed visibility is combined
		// with isVisibleToUser.
		handleVisibilityChanged( visibility);
	}

	private void handleVisibilityChanged(int visibility) {
		// No handler means the view is not attached to a window, so the drawable is left alone.
		if(getHandler() == null){
			return;
		}

		Drawable drawable = this.getDrawable();
		if(drawable == null){
			return;
		}
		// Shows the drawable only when the passed visibility is VISIBLE and isVisibleToUser holds,
		// e.g. VISIBLE with the flag false still hides it; the second argument asks for a restart.
		if(visibility == View.VISIBLE && isVisibleToUser){
            drawable.setVisible(true, true);
		} else {
			drawable.setVisible(false, true);
		}
	}

	/**
	 * Second visibility input, true by default; changing it through setIsVisibleToUser does not
	 * update the drawable until the next visibility change or final image.
	 */
	boolean isVisibleToUser = true;

	public void setIsVisibleToUser(boolean isVisible){
		isVisibleToUser = isVisible;
	}

	@Override
	public void doAttach() {
		super.doAttach();
	}

	@Override
	public void doDetach() {
		super.doDetach();
	}

	/**
	 * Holds the controller from the last initController build; the setImageURI path sets its
	 * controller without touching this field.
	 */
	DraweeController mController;
	/**
	 * Loads uri with no default image, skipping null or repeated URIs through needUpdate; pass an
	 * AnimationListener to hear when the animation starts and stops.
	 */
	public void setAnimationController(Uri uri, ControllerListener listener) {
		if(!needUpdate(uri)){
			return;
		}
		initController(uri, 0, listener);
	}

	/**
	 * A controller listener for setAnimationController that is told when the loaded image's
	 * animation starts and when it stops.
	 */
	public abstract static class AnimationListener extends BaseControllerListener<ImageInfo> {
		public abstract void onImageAnimationStart();

		public abstract void onImageAnimationEnd();

		@Override
		public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
			// Only an AnimatedDrawable2 result gets the animation listener; for a still image or
			// another animatable neither callback fires.
			if (animatable instanceof AnimatedDrawable2) {
				((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
					@Override
					public void onAnimationStart(AnimatedDrawable2 drawable) {
						onImageAnimationStart();
					}

					@Override
					public void onAnimationStop(AnimatedDrawable2 drawable) {
						onImageAnimationEnd();
					}
				});
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setWebPResourceId(int resId) {
		if(resId == 0){
			return;
		}
		Uri imageUri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(String.valueOf(resId)).build();
		setController(Fresco.newDraweeControllerBuilder().setUri(imageUri).setAutoPlayAnimations(true).build());
	}

	private void initController(Uri imgUri, int resourceID, ControllerListener listener){
	    final ControllerListener l = listener;
		// A nonzero resourceID is shown both while loading and on failure.
		if(resourceID != 0){
			getHierarchy().setFailureImage(resourceID);
			getHierarchy().setPlaceholderImage(resourceID);
		}
		if (mRoundType == ROUND_TYPE_ROUND) {
			setParams();
		}
		// Any exception while building leaves the previous controller in place and only prints the
		// trace.
		try {
			mController = Fresco.newDraweeControllerBuilder()
					.setControllerListener(
							new ControllerListener<ImageInfo>() {
								@Override
								public void onSubmit(String id, Object callerContext) {
									if (l != null) {
										l.onSubmit(id, callerContext);
									}
								}
								
								@Override
								public void onFinalImageSet(
										String id,
										ImageInfo imageInfo,
										Animatable animatable) {
									if (l != null) {
										l.onFinalImageSet(id, imageInfo, animatable);
									}
									// keep animations stopped while hidden from the user
									if (!isVisibleToUser) {
										handleVisibilityChanged(View.INVISIBLE);
									}
								}
		
								@Override
								public void onIntermediateImageSet(String id,
										ImageInfo imageInfo) {
									if (l != null) {
										l.onIntermediateImageSet(id, imageInfo);
									}
								}
		
								@Override
								public void onIntermediateImageFailed(String id,
										Throwable throwable) {
									if (l != null) {
										l.onIntermediateImageFailed(id, throwable);
									}
								}
		
								@Override
								public void onFailure(String id, Throwable throwable) {
									if (l != null) {
										l.onFailure(id, throwable);
									}
								}
		
								@Override
								public void onRelease(String id) {
									if (l != null) {
										l.onRelease(id);
									}
								}
							}).setUri(imgUri).setAutoPlayAnimations(true).build();
			setController(mController);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	protected SimpleDraweeControllerBuilder getControllerBuilder() {
		return mSimpleDraweeControllerBuilder;
	}

	@Override
	public void setImageURI(Uri uri) {
		setImageURI(uri, null);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Applies rounding, then puts the bitmap in as the final image at progress 0 and shows it
		// at once. mFormerUri is not changed, so loading the previous URI again is skipped while
		// this drawable is showing.
		setParams();
		getHierarchy().setImage(new BitmapDrawable(bm), 0.0f, true);
	}

	private void setParams() {
		// Radius and circle flag are always built but applied only for ROUND_TYPE_ROUND or a
		// circle; e.g. circle true with radius 0 gives a circle, while ROUND_TYPE_NONE with circle
		// false leaves the hierarchy's rounding as it was.
		RoundingParams params = RoundingParams.fromCornersRadius(mRoundRadius);
		params.setRoundAsCircle(mIsCircle);
		if (mRoundType == ROUND_TYPE_ROUND || mIsCircle) {
			getHierarchy().setRoundingParams(params);
		}
	}

	public void setImageURI(String uriString) {
		// Unlike the Uri overloads, this one applies rounding before loading.
		setParams();
		setImageURI(uriString, null);
	}

	public void setImageURI(String uriString, Object callerContext) {
		setImageURI(uriString != null ? Uri.parse(uriString) : null, callerContext);
	}

	public void setImageURI(Uri uri, Object callerContext) {
		if (!needUpdate(uri)) {
			return;
		}
		// Reuses the current controller through setOldController; no listener or default image is
		// set.
		DraweeController controller = Fresco.newDraweeControllerBuilder().setCallerContext(callerContext).setUri(uri)
				.setOldController(getController()).build();
		setController(controller);
	}

    private boolean needUpdate(Uri uri) {
        // Returns false for null, or for the URI already recorded while a drawable is showing;
        // otherwise it records uri before any load starts. E.g. loading A twice skips the second
        // call, but after an empty displayImage call A loads again.
        if(uri == null){
            return false;
        }
        if(mFormerUri != null && mFormerUri.equals(uri) && getDrawable() != null){
            return false;
        }
        mFormerUri = uri;
        return true;
    }

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	/**
	 * Same local resource form as setWebPResourceId, with the id written as decimal text in the
	 * path.
	 */
	public Uri getUriForResourceId(int resId) {
		return new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
				.path(String.valueOf(resId)).build();
	}

	/**
	 * Wraps a file path in the local file scheme; e.g. the path /a/b.webp is kept as the URI path.
	 */
	public static Uri getUriFromSDCard(String path) {
		return new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME)
				.path(path).build();
	}

	public void setAnimationRrunding(float radius){
		// Sets equal corner radii and replaces any circle rounding set by setParams.
		RoundingParams params = RoundingParams.fromCornersRadius(radius);
		getHierarchy().setRoundingParams(params);
	}

	public void setRadius(float topLeft, float topRight , float bottomRight , float bottomLeft){
		// Radii are given clockwise from the top left corner.
		RoundingParams params = RoundingParams.fromCornersRadii(topLeft, topRight, bottomRight, bottomLeft);
		getHierarchy().setRoundingParams(params);
	}

	public void displayImage(int resId){
		// An empty URI sends this call down the resource-only branch.
		displayImage("", resId);
	}

	public void displayImage(String uri, int defaultResource){
		displayImage(uri, defaultResource, (ControllerListener) null);
	}

	public void displayImage(String uri, int defaultResource, ControllerListener listener){
		// A negative id is treated as no default image.
		if(defaultResource < 0){
			defaultResource =0;
		}
		// With no URI the default resource is shown directly, and mFormerUri is cleared so the
		// next real URI always loads.
		if(TextUtils.isEmpty(uri)) {
			if (defaultResource != 0) {
				setWebPResourceId(defaultResource);
			}
			mFormerUri = null;
			return;
		}
		Uri imgUri= Uri.parse(uri);
		// A repeated URI keeps the current image and its listener; the new listener is not
		// attached.
		if(!needUpdate(imgUri)){
			return;
		}
		initController(imgUri, defaultResource, listener);
	}

	/**
	 * Shows the image as displayImage(uri, defaultResource) does, and hands the subscriber the
	 * pipeline's fetch of the same image (served from the cache the view fills), so a caller
	 * hears of its progress, result and failure.
	 */
	public void displayImage(String uri, int defaultResource, DataSubscriber<CloseableReference<CloseableImage>> subscriber){
		displayImage(uri, defaultResource);
		// The fetch runs even when displayImage skipped a repeated URI, so the subscriber is still
		// called, with its callbacks on the UI thread.
		if (subscriber != null && !TextUtils.isEmpty(uri)) {
			Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null)
					.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
		}
	}

	public void tryStartAnimation(){
		// Does nothing before any controller is set or while the image has no animation.
		if(getController() == null){
			return;
		}
		Animatable animatable = getController().getAnimatable();
		// The isRunning check keeps start from restarting an animation that is already playing.
		if (animatable != null && !animatable.isRunning()) {
			animatable.start();
		}
	}

	public void tryStopAnimation(){
		if(getController() == null){
			return;
		}
		Animatable animatable = getController().getAnimatable();
		if (animatable != null && animatable.isRunning()) {
			animatable.stop();
		}
	}

}
