/*
 * Draws a group avatar of one to four users, each clipped to a circle with a thin white ring and
 * laid out by user count. setUsers builds one loader record per user and starts the avatar loads;
 * when every load has finished, whether it worked or not, the view redraws. onDraw places each
 * circle from the measured size and the Radius chosen for the count. It draws a default icon for
 * any avatar that has no bitmap, including before the loads finish. A null list or one with more
 * than four users draws nothing.
 */
package com.cmcm.letter.view.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.account.AccountInfo;

import java.util.List;

public class MoreRoundView extends View {

  public enum Radius {
    /**
     * circleSize is the circle radius in dp for the matching user count, so fewer users get larger
     * circles.
     */
    radius_1(1, 29),
    radius_2(2, 20),
    radius_3(3, 17),
    radius_4(4, 16);

    private int value;
    private int circleSize;

    Radius(int value, int circleSize) {
      this.value = value;
      this.circleSize = circleSize;
    }

    /**
     * Returns null for any count outside 1 to 4, including 0.
     */
    public static Radius fromValue(int value) {
      for (Radius radius : Radius.values()) {
        if (value == radius.value) {
          return radius;
        }
      }
      return null;
    }
  }

  /**
   * Per-avatar state shared between the load callbacks and onDraw: the callbacks write bitmap and
   * loaded, and onDraw writes the centers.
   */
  public static class UserImageLoaderInfo {

    public boolean loaded = false;
    public Bitmap bitmap;
    public float centerX;
    public float centerY;
    public int index;
    public int placeholderRes;
    public String avatarUrl;
  }

  private List<AccountInfo> users;
  private int width;
  private int height;
  private Radius radius;
  Paint paint;

  /**
   * One entry per user, in the same order as users.
   */
  private UserImageLoaderInfo[] loaderInfos;

  private Bitmap defaultBitmap;

  public MoreRoundView(Context context) {
    super(context);
  }

  public MoreRoundView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MoreRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public MoreRoundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public void setUsers(List<AccountInfo> users) {
    this.users = users;

    // The list is stored even when it is rejected here, and onDraw's own check then skips drawing.
    if (this.users == null || this.users.size() > 4) {
      return;
    }

    // An empty list gives a null radius and an empty loader array; onDraw returns before reading
    // either.
    this.radius = Radius.fromValue(this.users.size());

    if (this.users != null && this.users.size() <= 4) {
      loaderInfos = new UserImageLoaderInfo[this.users.size()];
      for (int i = 0; i < this.users.size(); i++) {
        UserImageLoaderInfo info = new UserImageLoaderInfo();
        info.loaded = false;
        info.index = i;
        info.avatarUrl = this.users.get(i).face;
        info.placeholderRes = R.drawable.default_icon;
        info.bitmap = null;
        loaderInfos[i] = info;
      }
    }
    // Starts the loads, then invalidates at once so the default icons are drawn while the loads
    // run.
    getUsersBitmap();
    invalidate();
  }

  private Bitmap getDefaultBitmap() {
    // Decoded once and reused for every slot that has no bitmap.
    if (defaultBitmap == null) {
      defaultBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.default_icon);
    }
    return defaultBitmap;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Cached for onDraw, which places the circles from these sizes.
    height = getMeasuredHeight();
    width = getMeasuredWidth();
  }

  public void getUsersBitmap() {
    if(loaderInfos != null) {
      for(final UserImageLoaderInfo loaderInfo : loaderInfos) {
        if(loaderInfo != null) {
          Commons.loadImage(loaderInfo.avatarUrl, new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                  // The failure path below also sets loaded, so allImagesLoaded turns true once
                  // every request has settled either way. A failed slot keeps a null bitmap and
                  // draws the default icon.
                  loaderInfo.bitmap = loadedImage;
                  loaderInfo.loaded = true;

                  if (allImagesLoaded()) {
                    invalidate();
                  }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                  loaderInfo.loaded = true;
                  if (allImagesLoaded()) {
                    invalidate();
                  }
                }
              });
        }
      }
    }
  }

  /**
   * Stops at the first entry that has not loaded; an empty array counts as all loaded.
   */
  public boolean allImagesLoaded() {
    boolean allLoaded = true;
    for (UserImageLoaderInfo loaderInfo : loaderInfos) {
      allLoaded &= loaderInfo.loaded;
      if (!allLoaded) {
        break;
      }
    }
    return allLoaded;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (users == null || users.size() <= 0 || users.size() > 4) {
      super.onDraw(canvas);
      return;
    }

    int size = users.size();

    if(loaderInfos != null) {
      if (size == 1) {
        // One user: a single circle centered in the view.
        loaderInfos[0].centerX = width / 2;
        loaderInfos[0].centerY = height / 2;
      } else if (size == 2) {
        // Two users: index 1 sits in the top-left corner and index 0 in the bottom-right, each
        // inset by its radius so that the circle touches both edges.
        loaderInfos[1].centerX = DimenUtils.dpToPx(radius.circleSize);
        loaderInfos[1].centerY = DimenUtils.dpToPx(radius.circleSize);

        loaderInfos[0].centerX = width - DimenUtils.dpToPx(radius.circleSize);
        loaderInfos[0].centerY = height - DimenUtils.dpToPx(radius.circleSize);
      } else if (size == 3) {
        {
          // Three users: index 2 is centered at the top, index 1 is at the bottom-left and index 0
          // is at the bottom-right.
          loaderInfos[2].centerX = width / 2;
          loaderInfos[2].centerY = DimenUtils.dpToPx(radius.circleSize);
        }

        {
          loaderInfos[1].centerX = DimenUtils.dpToPx(radius.circleSize);
          loaderInfos[1].centerY = height - DimenUtils.dpToPx(radius.circleSize);
        }

        {
          loaderInfos[0].centerX = width - DimenUtils.dpToPx(radius.circleSize);
          loaderInfos[0].centerY = height - DimenUtils.dpToPx(radius.circleSize);
        }
      } else if (size == 4) {
        {
          // Four users form a two by two grid: index 2 top-left, 1 top-right, 3 bottom-left and 0
          // bottom-right.
          loaderInfos[2].centerX = DimenUtils.dpToPx(radius.circleSize);
          loaderInfos[2].centerY = DimenUtils.dpToPx(radius.circleSize);
        }

        {
          loaderInfos[1].centerX = width - DimenUtils.dpToPx(radius.circleSize);
          loaderInfos[1].centerY = DimenUtils.dpToPx(radius.circleSize);

        }

        {
          loaderInfos[3].centerX = DimenUtils.dpToPx(radius.circleSize);
          loaderInfos[3].centerY = height - DimenUtils.dpToPx(radius.circleSize);
        }

        {
          loaderInfos[0].centerX = width - DimenUtils.dpToPx(radius.circleSize);
          loaderInfos[0].centerY = height - DimenUtils.dpToPx(radius.circleSize);
        }
      }
    }


    for (int i = 0; i < size; i++) {
      RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
      if (paint == null) {
        paint = new Paint();
      }

      // Each avatar gets its own offscreen layer, so the blend modes below combine only with this
      // avatar's circle and not with earlier avatars.
      int saved = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG);
      paint.setAntiAlias(true);
      paint.setColor(Color.BLACK);

      int circleSize = DimenUtils.dpToPx(radius.circleSize);
      canvas.drawCircle(loaderInfos[i].centerX, loaderInfos[i].centerY,
          circleSize, paint);
      Xfermode xfermode = paint.getXfermode();
      // SRC_IN keeps the bitmap only where the black circle was drawn, which clips the avatar to
      // the circle.
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

      Bitmap bitmap;
      if (loaderInfos[i].bitmap != null) {
        bitmap = loaderInfos[i].bitmap;
      } else {
        bitmap = getDefaultBitmap();
      }
      // Scales the bitmap so that its height equals the circle's diameter. A 20 dp radius at
      // density 2 is 40 px, so a 160 px tall bitmap gets scale 80 / 160 = 0.5.
      float scale = circleSize * 2 * 1.0f / bitmap.getHeight();

      Matrix matrix = new Matrix();
      // Moves the scaled bitmap's top-left corner to the corner of the circle's bounding box, one
      // radius left of and above the center.
      matrix.setTranslate(loaderInfos[i].centerX - DimenUtils.dpToPx(radius.circleSize),
          loaderInfos[i].centerY - DimenUtils.dpToPx((float) radius.circleSize));

      matrix.preScale(scale, scale);

      canvas.drawBitmap(bitmap, matrix, paint);
      // white ring drawn behind the clipped avatar
      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
      paint.setColor(Color.WHITE);
      // The ring's radius is the avatar radius plus 2 dp. Since DST_OVER paints only where the
      // layer is still empty, just the band outside the avatar stays visible.
      canvas.drawCircle(loaderInfos[i].centerX, loaderInfos[i].centerY,
          circleSize + DimenUtils.dpToPx(1 * 2), paint);
      // Restores the paint's original transfer mode, so the next avatar starts with a plain black
      // circle.
      paint.setXfermode(xfermode);
      // Composites this avatar's layer onto the canvas.
      canvas.restoreToCount(saved);
    }
  }
}
