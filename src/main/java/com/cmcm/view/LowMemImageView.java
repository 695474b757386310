/*
 * An ImageView that drops its image while hidden and restores it when shown again. mFromFlag
 * records where the current image came from: a resource id, a URL loaded through ImageUtils, or a
 * direct bitmap, drawable or URI set, which is FROM_DEFAULT and is never released. Turning
 * INVISIBLE or GONE schedules mRelSrcRunnable on the main-thread handler ten seconds later, and
 * that runnable clears the image or swaps in the placeholder. Turning VISIBLE cancels the pending
 * release and reloads the resource or URL. URL loads go through LoadRunnable, which may wait for a
 * size or attachment; results return on the main thread and are applied only when their URI still
 * matches mUrl.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.cm.common.run.MainThreadHandler;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.view.utils.OnVisibleChangeListener;

import java.io.FileNotFoundException;

/**
 * 这个ImageView支持在类似于列表中无可视视频占用内存的情况
 */
public class LowMemImageView extends AppCompatImageView implements OnVisibleChangeListener {


  private static final String TAG =
      LowMemImageView.class.getName();

  private static final String ATTR_SRC = "src";


  private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";


  /**
   * FROM_DEFAULT also marks images that the visibility handling leaves untouched.
   */
  protected static final int FROM_DEFAULT = 0;
  protected static final int FROM_RESOURCE = 1;
  protected static final int FROM_NETWORK = 2;

  /**
   * Zero means no placeholder, the same value a missing resource attribute yields.
   */
  public static final int NONE_DEFAULT_BG = 0;

  /**
   * URL of the latest started load; completed loads are checked against it before their bitmap is
   * shown.
   */
  protected String mUrl = "";
  protected int mSrcResId;
  protected int mFromFlag = FROM_DEFAULT;

  /**
   * Placeholder remembered so that a release and a later reload can show it again.
   */
  protected int mDefSrcResId = NONE_DEFAULT_BG;


  /**
   * onPicNotFound is invoked from the failure runnable when a load fails with a
   * FileNotFoundException cause.
   */
  public interface PicStatus {
    public void onPicNotFound();

    public void onPicStatus(String url_);
  }

  public LowMemImageView(Context context) {
    this(context, null);
  }

  public LowMemImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LowMemImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (attrs != null) {
      // Reads the android:src resource id straight from the XML attributes, so an image declared
      // in a layout is tracked as FROM_RESOURCE and can be released and restored.
      mSrcResId = attrs.getAttributeResourceValue(NAMESPACE, ATTR_SRC, 0);
      if (mSrcResId != 0) {
        setFlag(FROM_RESOURCE);
      }
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Views showing a directly set image keep it whatever their visibility.
    if (mFromFlag != FROM_DEFAULT) {
      handleVisibilityChanged(visibility);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops a release queued while hidden so it does not run after the view leaves the window.
    MainThreadHandler.removeCallbacks(mRelSrcRunnable);
  }

  private void handleVisibilityChanged(int visibility) {
    if (visibility == VISIBLE) {
      //显示出来之后,对应的图片资源回来和显示
      showImageAndBg();
    } else if (visibility == INVISIBLE || visibility == GONE) {
      //不显示的时候,移除图片资源引用
      hideImageAndBg();
    }
  }


  private Runnable mRelSrcRunnable = new Runnable() {
    @Override
    public void run() {
      // 保存来源标记，释放图片后恢复，以便重新显示时能再加载
      int fromFlag = mFromFlag;
      switch (fromFlag) {
        case FROM_RESOURCE:
          LowMemImageView.super.setImageDrawable(null);
          break;
        case FROM_NETWORK:
          if (mDefSrcResId != NONE_DEFAULT_BG) {
            LowMemImageView.super.setImageResource(mDefSrcResId);
          } else {
            LowMemImageView.super.setImageDrawable(null);
          }
          // Marks that the placeholder, or nothing, is showing, which makes displayImage skip its
          // same-URL shortcut and lets showImageAndBg trigger a reload.
          isShowDefRrs = true;
          break;
        case FROM_DEFAULT:
          break;
        default:
          break;
      }
      // The flag must survive the release: showImageAndBg ignores FROM_DEFAULT, so without
      // restoring it the image would never come back.
      setFlag(fromFlag);
    }
  };

  public void setPicStatus(PicStatus status_) {
    mPicStatus = status_;
  }

  public void displayImage(int resId) {
    mSrcResId = resId;
    super.setImageResource(mSrcResId);
    // Set after the base call, so the view ends as FROM_RESOURCE whatever that call left in the
    // flag.
    setFlag(FROM_RESOURCE);
  }

  public void displayImage(String url, int defaultResId) {
    displayImage(url, defaultResId, null);
  }

  /**
   * With a positive fixWidth, the layout height is scaled to the bitmap's aspect ratio: a 1000x500
   * bitmap and fixWidth 300 give ratio 0.3 and height 150. Otherwise no callback is passed.
   */
  public void displayImageWithFixW(final String url, int defaultResId, final int fixWidth) {
    displayImage(url, defaultResId,
        fixWidth > 0 ? new ImageUtils.LoadImageCallback() {

          @Override
          public void onLoadingFailed(String uri, View view, FailReason failReason) {
          }

          @Override
          public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            if (loadedImage != null && view != null) {
              int originWidth = loadedImage.getWidth();
              int originHeight = loadedImage.getHeight();
              float ratio = fixWidth / (float) originWidth;
              int fixedHeight = (int) (ratio * originHeight);
              ViewGroup.LayoutParams params = view.getLayoutParams();
              if (params.height != fixedHeight) {
                params.height = fixedHeight;
              }
            }
          }
        }
            : null);
  }

  public void displayImage(String url, int defaultResId, ImageUtils.LoadImageCallback cb) {
    // Skips the reload only when this URL already finished loading and is showing; passing a
    // callback always reloads so the callback gets a result.
    if (mFromFlag == FROM_NETWORK
        && !TextUtils.isEmpty(url)
        && TextUtils.equals(url, mUrl)
        && cb == null
        && !isShowDefRrs) {
      //已经显示了这张图.
      return;
    }
    displayImageInternal(url, defaultResId, cb);
  }

  private void displayImageInternal(String url, int defaultResId, ImageUtils.LoadImageCallback cb) {
    // The flag is set before any load, so visibility changes while a load waits are still handled.
    setFlag(FROM_NETWORK);

    loadRunnable = new LoadRunnable(url, defaultResId, cb);
    //View请求的宽高
    int reqW = ImageUtils.getRequestWidth(this);
    int reqH = ImageUtils.getRequestHeight(this);
    // Loads now if both requested dimensions are positive or the view is attached; otherwise the
    // runnable is kept and started by showImageAndBg on the next VISIBLE.
    if ((reqW > 0 && reqH > 0) || isAttachedToWindow()) {
      loadRunnable.waitForAttachToWindow = false;
      loadRunnable.run();
    } else {
      //等View attach之后再加载
      loadRunnable.waitForAttachToWindow = true;
    }
  }

  private void showImageAndBg() {
    if (mFromFlag != FROM_DEFAULT) {
      MainThreadHandler.removeCallbacks(mRelSrcRunnable);

      switch (mFromFlag) {
        case FROM_NETWORK:
          // A deferred load runs first and sets isLoading, which keeps the check below from
          // starting a second load of the same URL.
          if (loadRunnable != null && loadRunnable.waitForAttachToWindow) {
            loadRunnable.waitForAttachToWindow = false;
            loadRunnable.run();
          }
          // Reloads mUrl with the remembered placeholder when the image was released or only the
          // placeholder is showing and no load is in flight.
          if (getDrawable() == null || isShowDefRrs) {
            if (!TextUtils.isEmpty(mUrl) && !isLoading) {
              displayImageInternal(mUrl, mDefSrcResId, null);
            }
          }
          break;
        case FROM_RESOURCE:
          // Resource images are reloaded only when a release actually cleared them.
          if (getDrawable() == null) {
            super.setImageResource(mSrcResId);
            setFlag(FROM_RESOURCE);
          }
          break;
        case FROM_DEFAULT:
          break;
      }
    }
  }

  private void hideImageAndBg() {
    // Removing before posting keeps a single pending release and restarts its 10 * 1000 = 10000 ms
    // delay on each hide.
    if (mFromFlag != FROM_DEFAULT && getDrawable() != null) {
      // 发送事件前清除排队的事件，取消已失效的Runnable
      MainThreadHandler.removeCallbacks(mRelSrcRunnable);
      MainThreadHandler.postDelayed(mRelSrcRunnable, getLatency() * 1000);
    }
  }

  private int getLatency() {
    return 10;
  }

  @Override
  public void onVisibilityOfViewChanged(int currentVisibility) {
    // External visibility notices skip the FROM_DEFAULT check in onVisibilityChanged; the show and
    // hide helpers apply that check themselves.
    handleVisibilityChanged(currentVisibility);
  }

  private PicStatus mPicStatus = null;

  class DealSuccessImageCallBackRunnable implements Runnable {
    private ImageUtils.LoadImageCallback listener;
    private Bitmap displayBitmap;
    private String uriStr;
    private View displayView;

    public DealSuccessImageCallBackRunnable(String uri, View view, Bitmap loadedImage,
        final ImageUtils.LoadImageCallback listener) {
      this.listener = listener;
      uriStr = uri;
      displayView = view;
      displayBitmap = loadedImage;
    }

    @Override
    public void run() {
      // Cleared before anything else, so a reload triggered from the listener is not blocked.
      isLoading = false;
      if (listener != null) {
        listener.onLoadingComplete(uriStr, displayView, displayBitmap);
      }
      // The listener hears about every completed load, but the bitmap replaces the image only if
      // the URI equals mUrl or its converted form, so a stale load for an earlier URL cannot
      // overwrite a newer one.
      String convertUrl = ImageUtils.convertUrl(mUrl).toString();
      if (TextUtils.equals(mUrl, uriStr) || TextUtils.equals(convertUrl, uriStr)) {
        LowMemImageView.super.setImageBitmap(displayBitmap);
        setFlag(FROM_NETWORK);
        isShowDefRrs = false;
      }
    }
  }

  class DealFailedImageCallBackRunnable implements Runnable {

    private ImageUtils.LoadImageCallback listener;
    private String uriStr;
    private View displayView;
    private FailReason failReason;

    public DealFailedImageCallBackRunnable(String uri, View view, FailReason info,
        final ImageUtils.LoadImageCallback listener) {
      this.listener = listener;
      uriStr = uri;
      displayView = view;
      failReason = info;
    }

    @Override
    public void run() {
      isLoading = false;
      if (mPicStatus != null && failReason != null && failReason.cause instanceof FileNotFoundException) {
        mPicStatus.onPicNotFound();
      }
      if (listener != null) {
        listener.onLoadingFailed(uriStr, displayView, failReason);
      }
    }
  }

  protected boolean isLoading;
  protected boolean isShowDefRrs;

  protected LoadRunnable loadRunnable;

  protected class LoadRunnable implements Runnable {
    boolean waitForAttachToWindow = false;
    ImageUtils.LoadImageCallback listener;
    String url = "";
    int defResId;

    public LoadRunnable(String url_, int defResId_, final ImageUtils.LoadImageCallback listener) {
      url = url_;
      defResId = defResId_;
      this.listener = listener;
    }

    @Override
    public void run() {
      // Negative ids are treated as 0, meaning no placeholder.
      if (defResId < 0) {
        defResId = 0;
      }
      // An empty URL shows only the placeholder and returns without loading, leaving mUrl
      // unchanged.
      if (TextUtils.isEmpty(url)) {

        if (defResId != NONE_DEFAULT_BG) {
          LowMemImageView.super.setImageResource(defResId);
          mDefSrcResId = defResId;
          isShowDefRrs = true;
        }
        return;
      }
      // The placeholder goes up only for a new URL or an empty view, so reloading the same URL
      // keeps the current bitmap visible until the new one arrives.
      if (!TextUtils.equals(url, mUrl) || getDrawable() == null) {
        if (defResId != NONE_DEFAULT_BG) {
          LowMemImageView.super.setImageResource(defResId);
          setFlag(FROM_NETWORK);
          isShowDefRrs = true;
        }
      }

      mUrl = url;
      if (defResId != NONE_DEFAULT_BG) {
        mDefSrcResId = defResId;
      }
      isLoading = true;
      // The loader may call back on any thread, so both results are sent to the main handler
      // before they touch the view.
      ImageUtils.loadImage(url, ImageUtils.getRequestWidth(LowMemImageView.this),
          ImageUtils.getRequestHeight(LowMemImageView.this), new ImageUtils.LoadImageCallback() {

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
              DealFailedImageCallBackRunnable cb =
                  new DealFailedImageCallBackRunnable(uri, LowMemImageView.this, failReason,
                      listener);
              runOnUiThread(MainThreadHandler.getHandler(), cb);
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
              Runnable cbRunnable =
                  new DealSuccessImageCallBackRunnable(uri, LowMemImageView.this, loadedImage,
                      listener);
              runOnUiThread(MainThreadHandler.getHandler(), cbRunnable);
            }
          }
      );
    }
  }

  public static void runOnUiThread(Handler handler, Runnable task) {
    // Runs inline when already on the handler's looper; otherwise it posts the task, which then
    // runs later.
    if (handler.getLooper() == Looper.myLooper()) {
      task.run();
    } else {
      handler.post(task);
    }
  }

  public void setRatio(float ratio) {
    mRatio = ratio;
  }

  private float mRatio = 0f;

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // mRatio is height over width: a width of 400 with ratio 0.75 measures 400x300. A zero width
    // falls back to the spec height.
    if (mRatio != 0) {
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      int height;
      if (widthSize > 0) {
        height = (int) (mRatio * widthSize);
      } else {
        height = heightSize;
      }
      setMeasuredDimension(widthSize, height);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  private void setFlag(int flag) {
    mFromFlag = flag;
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    // Direct sets opt the image out of release and restore.
    setFlag(FROM_DEFAULT);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    setFlag(FROM_DEFAULT);
  }

  @Override
  public void setImageResource(int resId) {
    // Routed through displayImage so resource images set from code are tracked and can be
    // released.
    displayImage(resId);
  }

  @Override
  public void setImageURI(Uri uri) {
    super.setImageURI(uri);
    setFlag(FROM_DEFAULT);
  }

  private void debugLog(String info) {
    String result = "" + TAG + hashCode();
  }

}
