/*
 * Shows an image clipped to rounded corners on the left side, the right side or both. Images
 * arrive through displayImage, whose load callback keeps the decoded bitmap, or through
 * setSourBitmap. Without a kept bitmap, or with no rounding and no rotation, onDraw hands off to
 * the superclass. Otherwise it paints white corner wedges into an offscreen layer and then draws
 * the bitmap with XOR over them, so the corners come out transparent. resetScaleType chooses which
 * scale type each of those two paths applies, and resetRotate works out the zoom used when the
 * bitmap is turned an odd number of quarter turns.
 */
package com.cmcm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.livesdk.R;
import com.cmcm.view.utils.OnVisibleChangeListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class XRoundRectImageView extends LowMemImageView implements
        OnVisibleChangeListener {
	private static final String TAG = XRoundRectImageView.class.getName();
    /**
     * Horizontal and vertical corner radii in pixels; the two can differ, which gives elliptical
     * corners.
     */
    private int roundWidth = 10;
    private int roundHeight = 10;
    private boolean isRoundLeft = true;
    private boolean isRoundRight = true;
    /**
     * Static, so every instance shares one paint; onDraw saves and restores its xfermode around
     * each draw.
     */
    private static Paint paint;
    private RectF roundRect;
    /**
     * Bitmap drawn on the rounded path; while it is null, onDraw falls back to the superclass.
     */
    private Bitmap sourBitmap;
    private int rotate = 0;
    private ScaleType defScaleType;
    private ScaleType sourScaleType;
    private boolean resetScaleType = false;
    /**
     * 图片加载结果处理接口
     */
    public interface PicStatus{
        public void onPicNotFound();
        public void onPicStatus(String url);
    }
   
    private PicStatus mPicStatus = null;
    
    public XRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    
    public XRoundRectImageView(Context context) {
        this(context, null);
    }
    
    public XRoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {                        
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XRoundRectImageView);              
            // The fallback of 10 is read as raw pixels here, while the no-attribute branch below
            // scales 10 by screen density (10 becomes 30 at density 3).
            roundWidth = ta.getDimensionPixelSize(R.styleable.XRoundRectImageView_xRoundWidth, roundWidth);
            roundHeight = ta.getDimensionPixelSize(R.styleable.XRoundRectImageView_xRoundHeight, roundHeight);
            isRoundLeft = ta.getBoolean(R.styleable.XRoundRectImageView_xRoundLeft, true);
            isRoundRight = ta.getBoolean(R.styleable.XRoundRectImageView_xRoundRight, true);            
            ta.recycle();
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            roundWidth = (int) (roundWidth * metrics.density);
            roundHeight = (int) (roundHeight * metrics.density);                      
        }
        
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xFFFFFFFF);
            paint.setAntiAlias(true);
        }
    }
    
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams lp) {
        super.setLayoutParams(lp);
    }    
    
    @Override
    public void onDraw(Canvas canvas) {
        // && binds tighter than ||, so this reads (no rounding and no rotation) or no bitmap yet.
        if (!isRoundLeft && !isRoundRight && rotate == 0 || sourBitmap ==  null) {
            if (resetScaleType && defScaleType != null) {
                setScaleType(defScaleType);
            }
            super.onDraw(canvas);
        } else {
            if (resetScaleType && sourScaleType != null) {
                setScaleType(sourScaleType);
            } 
            // The offscreen layer confines the XOR below to this view's own pixels, so whatever
            // lies beneath the view is left untouched; restoreToCount then composites it back.
            int count = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint, Canvas.ALL_SAVE_FLAG);
            Xfermode xfermodeTemp = paint.getXfermode();
            if (isRoundLeft) {
                drawLiftUp(canvas);
                drawLiftDown(canvas);
            }            
            if (isRoundRight) {
                drawRightUp(canvas);
                drawRightDown(canvas);            
            }
            // The wedges are already in the layer as opaque white. XOR clears the pixels where the
            // bitmap overlaps them and shows the bitmap everywhere else, leaving the corners
            // see-through.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));           
            Matrix mMatrix = getImageMatrix();
            mRotatematrix.set(mMatrix);
            // True only for odd quarter turns: 90 gives 90/90%2 = 1, while 180 gives 0.
            if (rotate/90%2 != 0) {
                mRotatematrix.postRotate(rotate, getWidth()/2, getHeight()/2);
                // The scale is worked out once; if resetRotate returns early for a view of size
                // zero, the flag stays false and the next draw tries again.
                if (!hasResetRotate) {
                    resetRotate();
                }
                mRotatematrix.postScale(scale, scale, getWidth()/2, getHeight()/2);
            }
            canvas.drawBitmap(sourBitmap, mRotatematrix, paint);
            paint.setXfermode(xfermodeTemp);
            canvas.restoreToCount(count); 
        }                
    }
    
    /**
     * Fills the region between the top-left corner point and the quarter arc. With both radii 20,
     * the path runs (0,20) to (0,0) to (20,0), then arcs counter-clockwise inside the oval
     * (0,0,40,40) back round to (0,20).
     */
    private void drawLiftUp(Canvas canvas) {
        Path path = new Path(); 
        path.moveTo(0, roundHeight);    
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close(); 
        canvas.drawPath(path, paint);
    }
    
    private void drawLiftDown(Canvas canvas) {        
        Path path = new Path(); 
        path.moveTo(0, getHeight() - roundHeight);    
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2 + 0, getHeight()), 90, 90);
        path.close(); 
        canvas.drawPath(path, paint);
    }    
    
    private void drawRightDown(Canvas canvas) {        
        Path path = new Path(); 
        path.moveTo(getWidth() - roundWidth, getHeight());    
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 
                getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close(); 
        canvas.drawPath(path, paint);
    }
    
    private void drawRightUp(Canvas canvas) {        
        Path path = new Path(); 
        path.moveTo(getWidth(), roundHeight);    
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 
                0, getWidth(), roundHeight * 2 + 0), -90, 90);
        path.close(); 
        canvas.drawPath(path, paint);
    }
    
    public void setPicStatus(PicStatus mPicStatus){
    	this.mPicStatus = mPicStatus;
    }

    @Override
    public void displayImage(String url, int defResource) {
        displayImage(url, defResource, null, false);
    }
    
    public void displayImage(String url, int defResource, final ImageUtils.LoadImageCallback callback, boolean forceRefresh) {
        // Cleared first so the old bitmap is not drawn while the new one loads; until then the
        // superclass draws whatever it shows for defResource.
        sourBitmap = null;
        super.displayImage(url, defResource, new ImageUtils.LoadImageCallback(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A failed load leaves sourBitmap null, so the view keeps drawing through the
                // superclass.
                sourBitmap = loadedImage;
                if (callback != null) {
                	callback.onLoadingComplete(imageUri, view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (callback != null) {
                	callback.onLoadingFailed(imageUri, view, failReason);
                }
            }
        }
        );
    }
    
    public void setSourBitmap(Bitmap mSourBitmap) {
        sourBitmap = mSourBitmap;
    }
    
    private int outWidth = 0;
    private int outHeight = 0;
    
    /**
     * Decodes only the bounds of the file at url. It stores them in outWidth and outHeight,
     * swapped for an odd quarter turn, then doubles the sample size until both sides fit. For a
     * 400x300 image at 90 degrees the targets are 300x400, so 400 > 300 gives 2, and 200x150 fits.
     * A missing file leaves both sides 0 and returns 1.
     */
    private int calculateSampleSize(String url, int rotate) {
        int sampleSize = 1;
        outWidth = 0;
        outHeight = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        FileInputStream is = null;
        int w = 0;
        int h = 0;
        try {
            is = new FileInputStream(url);
            BitmapFactory.decodeStream(is, null, options);
            w = options.outWidth;
            h = options.outHeight;
            outWidth = w;
            outHeight = h;
            if (rotate/90%2 != 0) {
                outWidth = h;
                outHeight = w;
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    
                }
            }
        }
        while (w/sampleSize > outWidth
          || h/sampleSize > outHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }    
    Matrix mRotatematrix = new Matrix();

    /**
     * A null argument stands for the current scale type. If both resolve to the same type, that
     * type is applied at once and switching is turned off; otherwise onDraw applies defScaleType
     * on the superclass path and sourScaleType on the rounded path.
     */
    public void resetScaleType(ScaleType defScaleType, ScaleType sourScaleType) {
        if (defScaleType == sourScaleType) {
            if (defScaleType == getScaleType()) {
                resetScaleType = false;
                return;
            }
        }        
        if (defScaleType == null) {
            defScaleType = getScaleType();
        }
        if (sourScaleType == null) {
            sourScaleType = getScaleType();
        }
        if (defScaleType == sourScaleType) {
            setScaleType(defScaleType);
            resetScaleType = false;
            return;
        }
        this.defScaleType = defScaleType;
        this.sourScaleType = sourScaleType;
        resetScaleType = true;
    }
    
    private boolean resetRotateWH = false;
    
    /**
     * A true resetRotate makes resetRotate take the rotated target size from the view's height and
     * width swapped.
     */
    public void setLayoutParams(ViewGroup.LayoutParams lp, boolean resetRotate) {
        super.setLayoutParams(lp);
        resetRotateWH = resetRotate;
    }
    
    private int setWidth = 0;
    private int setHeight = 0;
    private float scale;
    private boolean hasResetRotate = false;
    private void resetRotate() {
        ScaleType currentType = getScaleType();
        if (rotate/90%2 != 0) {
            // The first non-zero size is cached, so later layout changes do not alter it unless
            // resetRotateWH overwrites it.
            if (setWidth == 0) {
                setWidth = getWidth();
            }
            if (setHeight == 0) {
                setHeight = getHeight();
            }
            if (setWidth == 0 || setHeight == 0) {
                return;
            }
            if (resetRotateWH) {
                setWidth = getHeight();
                setHeight = getWidth();
            }
            // CENTER_CROP without swapping zooms by the larger side over the smaller: a 300x200
            // view gives 1.5. The other case uses height over width, so 300x200 gives about 0.67.
            if (currentType == ScaleType.CENTER_CROP && !resetRotateWH) {
                if (setHeight > setWidth) {
                    scale = 1f * setHeight / setWidth;
                } else {
                    scale = 1f * setWidth / setHeight;
                }
            } else {
                scale = 1f * setHeight / setWidth;
            }
        } else {
            scale = 1f;
        }
        hasResetRotate = true;
    }
}
