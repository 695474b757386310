/*
 * Lets the user drag, pinch-scale and rotate overlay bitmaps shown by a BitmapRenderer on a view,
 * and reports clicks, long-clicks and drag steps to listeners. Two lists run in parallel: mBitmaps
 * holds the shown items and mOriBitmaps holds a copy of each, taken when it is added and kept at
 * the same index. On a down, the item under the finger is found and paired by index with its copy.
 * One-finger moves shift that item inside the view's bounds, and two-finger moves set a pending
 * scale and rotation that the renderer redraws at once. On the final up, the scale is committed by
 * rebuilding the bitmap from the copy.
 */
package com.cmcm.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.ralviria.recordlib.service.model.base.WrapBitmap;
import com.ralviria.recordlib.service.util.MediaEditHelper;

import java.util.ArrayList;

public class VideoEditHandler implements View.OnTouchListener {

    private static final String tag = "VideoEditHandler";

    /**
     * Gets addBitmap and removeBitmap as the lists change, and renderBitmap after each drag or
     * pinch step.
     */
    private BitmapRenderer mRenderer;
    private View touchView;

    /**
     * Shown items, in add order. The item at index i pairs with the copy at index i in
     * mOriBitmaps, and onTouch relies on this pairing.
     */
    private ArrayList<WrapBitmap> mBitmaps;

    private ArrayList<WrapBitmap> mOriBitmaps;

    /**
     * Last pointer position, used to get the per-event delta of a drag. Up, cancel and release
     * reset it to 0.
     */
    private int oldX1;
    private int oldY1;

    /**
     * Pointer position at the down, used for the click slop test and the long-press slop test.
     */
    private int startX1;
    private int startY1;

    private int mActionType; //0为拖动，1为缩放
    private static final int ACTION_TOUCH = 0;
    private static final int ACITON_SCALE = 1;

    private static final String BITMAP_HEADER = "BMP";

    private WrapBitmap mCurTouchBitmap; //当前是否点击了水印状态

    /**
     * Copy paired with mCurTouchBitmap at the down. updateBitmap rebuilds the shown bitmap from
     * it.
     */
    private WrapBitmap mCurOriBitmap;

    /**
     * Finger distance when the pinch began. A value of 0 means no base has been sampled, and the
     * scale step is skipped so it never divides by zero.
     */
    private float mFirstDistance;

    /**
     * Angle in degrees between the two fingers when the pinch began. Later angles are measured
     * against it.
     */
    private float mOldRotation = 0;

    /**
     * Set once the first two-finger move has been handled, whether or not a base was sampled.
     * Later two-finger moves then scale and rotate.
     */
    private boolean isFirstTouch;

    /**
     * Set only while drag steps are being reported to the move listener, so that starting a pinch
     * sends a single onUp for the drag.
     */
    private boolean isMoving;

    private MediaEditHelper mMediaEditHelper;

    /**
     * The view both receives the touches and supplies the bounds for clamping and the size limits
     * for scaling.
     */
    public VideoEditHandler(BitmapRenderer renderer, View touchView) {
        mBitmaps = new ArrayList<WrapBitmap>();
        mOriBitmaps = new ArrayList<WrapBitmap>();
        this.mRenderer = renderer;
        this.touchView = touchView;
        this.touchView.setOnTouchListener(this);
    }

    /**
     * The helper is dereferenced, so it must not be null. It receives the list object that is
     * current at this call.
     */
    public void setMediaEditHelper(MediaEditHelper helper) {
        mMediaEditHelper = helper;
        helper.setChartletBitmap(mBitmaps);
    }

    public void setOnBitmapLongClickListener(OnBitmapLongClickListener onBitmapLongClickListener) {
        this.onBitmapLongClickListener = onBitmapLongClickListener;
    }

    /**
     * Replaces only the shown list. mOriBitmaps and the renderer are left alone, so the new list
     * must match mOriBitmaps index for index. Use reAddBitmap to hand its items to the renderer.
     */
    public void setWrapBitmaps(ArrayList<WrapBitmap> array) {
        mBitmaps = array;

    }

    public ArrayList<WrapBitmap> getWrapBitmaps() {
        return mBitmaps;
    }

    public ArrayList<WrapBitmap> getOriBitmaps() {
        return mOriBitmaps;
    }

    /**
     * Pushes each current item to the renderer again. Neither list changes.
     */
    public void reAddBitmap() {
        if (this.mBitmaps != null) {
            for (WrapBitmap bitmap : mBitmaps) {
                if (mRenderer != null) {
                    mRenderer.addBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Appends to both lists together, which keeps the indices paired. The copy taken now becomes
     * the base for every later rescale. Because hit tests walk the list from the end, the newest
     * item wins where items overlap.
     */
    public void addBitmap(WrapBitmap bitmap) {
        mBitmaps.add(bitmap);
        mOriBitmaps.add(bitmap.copy());
        if (mRenderer != null) {
            mRenderer.addBitmap(bitmap);
        }
    }

    public void removeBitmap(WrapBitmap bitmap, boolean destroy) {
        // With destroy, the item must be in the list. Otherwise idex is -1 and remove(int) throws
        // IndexOutOfBoundsException.
        int idex = mBitmaps.indexOf(bitmap);
        mBitmaps.remove(bitmap);
        mRenderer.removeBitmap(bitmap);
        // With destroy the original copy leaves mOriBitmaps together with the item, whatever the
        // state of its bitmap; without it the caller has already removed the copy. The index is
        // taken before the remove, while the item is still in the list.
        if (destroy) {
            mOriBitmaps.remove(idex);
        }
        // Only the shown bitmap is recycled, and only when it is still live. Without destroy the
        // caller keeps the bitmap in use.
        if (destroy && bitmap.getBitmap() != null && !bitmap.getBitmap().isRecycled()) {
            bitmap.getBitmap().recycle();
        }
    }

    public void setOnBitmapMoveListener(OnBitmapMoveListener onBitmapMoveListener) {
        this.onBitmapMoveListener = onBitmapMoveListener;
    }

    public void setOnBitmapClickListener(OnBitmapClickListener onBitmapClickListener) {
        this.onBitmapClickListener = onBitmapClickListener;
    }

    private OnBitmapMoveListener onBitmapMoveListener;

    private OnBitmapClickListener onBitmapClickListener;

    private OnBitmapLongClickListener onBitmapLongClickListener;

    public interface OnBitmapLongClickListener {
        public void onLongClick(WrapBitmap wrapBitmap);
    }

    public interface OnBitmapClickListener {
        public void onClick(WrapBitmap wrapBitmap);
    }

    /**
     * onDown fires on a hit and onMove fires on each drag step. onUp fires on release after a
     * drag, but not after a click, and also when a second finger starts a pinch during a drag.
     */
    public interface OnBitmapMoveListener {
        public void onDown(WrapBitmap wrapBitmap, MotionEvent event);

        public void onUp(WrapBitmap wrapBitmap, MotionEvent event);

        public void onMove(WrapBitmap wrapBitmap, MotionEvent event);
    }

    public interface BitmapRenderer {
        void renderBitmap();

        void addBitmap(WrapBitmap bitmap);

        void removeBitmap(WrapBitmap bitmap);
    }

    /**
     * Needs at least two pointers and uses pointers 0 and 1. For example, points (0,0) and (30,40)
     * give 50.
     */
    private float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * atan2 gives an angle in the range -180 to 180 degrees. For example, a delta of (0,10) gives
     * 90.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Bound to the main looper, so the long-press runnable posted below runs on the UI thread.
     * handleMessage does nothing more than the base class.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Wall-clock time of the down in milliseconds, checked on up for a click.
     */
    private long mClickStartTime;
    private static final int MAX_INTERVAL_FOR_CLICK = 250000;
    /**
     * Slop per axis, measured from the start point. Going past it on either axis ends the chance
     * of a click or a long-press for this gesture.
     */
    private static final int MAX_DISTANCE_FOR_CLICK = 10;//10px
    private boolean isWaitingCheckSingleClick;
    private boolean isPreLongClick;
    /**
     * Delta from the previous event only, not from the start point.
     */
    private int dx1;
    private int dy1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True only when the down hits an item or a pinch base is sampled. A false on a down
        // leaves the event to the view's own handling.
        boolean result = false;
        // Masking removes the pointer index, so events from second pointers fall under the plain
        // action constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                result = false;
                oldX1 = (int) event.getX(0);
                oldY1 = (int) event.getY(0);

                startX1 = oldX1;
                startY1 = oldY1;
                // Walks from the end so the most recently added item is tested first. The hit test
                // uses the touch rect, not the drawn rect.
                for (int i = mBitmaps.size() - 1; i >= 0; i--) {
                    WrapBitmap wrapBitmap = mBitmaps.get(i);
                    new StringBuilder("down event.getX: ").append(event.getX()).append("  event.getY: ")
                            .append(event.getY()).append("  getTouchLoc: ").append(wrapBitmap.getTouchLoc().toString())
                            .append("  getLoc: ").append(wrapBitmap.getLoc().toString());

                    if (wrapBitmap.getTouchLoc().contains(oldX1, oldY1)) {
                        mCurTouchBitmap = wrapBitmap;
                        // Relies on the two lists being paired by index.
                        mCurOriBitmap = mOriBitmaps.get(mBitmaps.indexOf(wrapBitmap));
                        // Click candidacy starts here. It ends when a move leaves the slop, a
                        // second finger moves, a long-press fires, or the gesture ends.
                        isWaitingCheckSingleClick = true;
                        mClickStartTime = System.currentTimeMillis();
                        if (onBitmapMoveListener != null) {
                            onBitmapMoveListener.onDown(mCurTouchBitmap, event);
                        }
                        result = true;
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Runs only in touch mode. After a pinch, a remaining single finger does not drag
                // until the next up resets the mode.
                if (event.getPointerCount() == 1 && mActionType == ACTION_TOUCH) {
                    int newX1 = (int) event.getX(0);
                    int newY1 = (int) event.getY(0);
                    dx1 = newX1 - oldX1;
                    dy1 = newY1 - oldY1;

                    oldX1 = newX1;
                    oldY1 = newY1;
                    // Inside the slop, the break below skips the drag, so dragging only starts
                    // once the finger is more than 10 px from the start. oldX1 is still updated,
                    // so for a start at (100,100), moves to (105,100) and then (112,100) give a
                    // first drag step of 7 px, not 12 px.
                    if (Math.abs(newX1 - startX1) > MAX_DISTANCE_FOR_CLICK || Math
                            .abs(newY1 - startY1) > MAX_DISTANCE_FOR_CLICK) {
                        isWaitingCheckSingleClick = false;
                    } else {
                        // Scheduled once per gesture, on the first move inside the slop, not on
                        // the down. A press that produces no move event never schedules it.
                        if (mCurTouchBitmap != null && !isPreLongClick) {
                            isPreLongClick = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reads the fields when it runs 500 ms later. An up, a cancel
                                    // or leaving the slop has cleared the flag by then, so nothing
                                    // fires.
                                    if (isWaitingCheckSingleClick) {
                                        isWaitingCheckSingleClick = false;
                                        onLongClickWrapBitmap(mCurTouchBitmap);
                                    }
                                }
                            }, 500);
                        }

                        break;
                    }

                    if (mCurTouchBitmap != null) {
                        // Moves the drawn rect by the delta. The checks below keep the bitmap's
                        // centre between the view's left and right, and between its top and
                        // bottom. For example, with a width of 100, getRight at 1080 and newLeft
                        // at 1050, the centre would be at 1100, so newLeft becomes 1030.
                        int newLeft = mCurTouchBitmap.getLoc().left + dx1;
                        int newTop = mCurTouchBitmap.getLoc().top + dy1;

                        //right
                        if (mCurTouchBitmap.getBitmap().getWidth() / 2 + newLeft > touchView.getRight()) {
                            newLeft = touchView.getRight() - mCurTouchBitmap.getBitmap().getWidth() / 2;
                        } //left
                        else if (mCurTouchBitmap.getBitmap().getWidth() / 2 + newLeft < touchView.getLeft()) {
                            newLeft = touchView.getLeft() - mCurTouchBitmap.getBitmap().getWidth() / 2;
                        }

                        //bottom
                        if (mCurTouchBitmap.getBitmap().getHeight() / 2 + newTop > touchView.getBottom()) {
                            newTop = touchView.getBottom() - mCurTouchBitmap.getBitmap().getHeight() / 2;
                        } // top
                        else if (mCurTouchBitmap.getBitmap().getHeight() / 2 + newTop < touchView.getTop()) {
                            newTop = touchView.getTop() - mCurTouchBitmap.getBitmap().getHeight() / 2;
                        }

                        // The drawn rect keeps the bitmap's own size. Only its position changes.
                        int newRight = newLeft + mCurTouchBitmap.getBitmap().getWidth();
                        int newBottom = newTop + mCurTouchBitmap.getBitmap().getHeight();

                        mCurTouchBitmap.setLoc(new Rect(newLeft, newTop, newRight, newBottom));

                        // Only text items get their touch rect rebuilt here. It becomes a square
                        // whose side is the longer dimension, centred on the bitmap and padded by
                        // mPlus on every side. For example, a 200x50 bitmap with top 100 gives a
                        // square from top 25 to 225 before padding.
                        if (mCurTouchBitmap.isFromText()) {
                            int width = mCurTouchBitmap.getBitmap().getWidth();
                            int height = mCurTouchBitmap.getBitmap().getHeight();

                            if (width > height) {
                                newTop = mCurTouchBitmap.getLoc().top + height / 2 - width / 2;
                                newBottom = newTop + width;
                            } else {
                                newLeft = mCurTouchBitmap.getLoc().left + width / 2 - height / 2;
                                newRight = newLeft + height;
                            }
                            mCurTouchBitmap.setTouchLoc(
                                    new Rect(newLeft - mCurTouchBitmap.mPlus, newTop - mCurTouchBitmap.mPlus, newRight + mCurTouchBitmap.mPlus,
                                            newBottom + mCurTouchBitmap.mPlus));
                        }
                        // isMoving is set only when a listener exists to receive a later onUp.
                        if (onBitmapMoveListener != null) {
                            isMoving = true;
                            onBitmapMoveListener.onMove(mCurTouchBitmap, event);
                        }
                        if (mRenderer != null) {
                            mRenderer.renderBitmap();
                        }
                    }
                } else if (event.getPointerCount() == 2) {
                    if (isMoving) {
                        isMoving = false;
                        if (onBitmapMoveListener != null) {
                            onBitmapMoveListener.onUp(mCurTouchBitmap, event);
                        }
                    }
                    mActionType = ACITON_SCALE;
                    isWaitingCheckSingleClick = false;
                    // The first two-finger move only samples the base, and only when both fingers
                    // lie in the same item's touch rect. The scaling below still acts on
                    // mCurTouchBitmap from the down. If no item holds both fingers, mFirstDistance
                    // stays 0 and the rest of the pinch does nothing.
                    if (!isFirstTouch) {
                        for (int i = mBitmaps.size() - 1; i >= 0; i--) {
                            WrapBitmap wrapBitmap = mBitmaps.get(i);
                            if (wrapBitmap.getTouchLoc().contains((int) event.getX(0), (int) event.getY(0)) && wrapBitmap.getTouchLoc()
                                    .contains((int) event.getX(1), (int) event.getY(1))) {
                                result = true;
                                mFirstDistance = getDistance(event);
                                mOldRotation = rotation(event);
                                new StringBuilder("  isFirstTouch  mOldRotation: ").append(mOldRotation)
                                        .append("   lastRotation:").append(mCurTouchBitmap.getLastRotate());
                                break;
                            }
                        }
                        isFirstTouch = true;
                    } else if (mFirstDistance != 0.0f) {
                        // The scale is relative to the finger distance at the start and applies to
                        // the current bitmap. For example, a base of 100 px and a current distance
                        // of 150 px give 1.5.
                        float scale = getDistance(event) / mFirstDistance;

                        // Caps the result at 1.5 times the view size. For example, with a view
                        // 1000 wide and a bitmap 400 wide, a scale of 4 gives 1600, which is over
                        // 1500, so the scale becomes 3.75.
                        if (mCurTouchBitmap.getBitmap().getWidth() * scale >= touchView.getWidth() * 1.5) {
                            scale = (float) touchView.getWidth() / mCurTouchBitmap.getBitmap().getWidth() * 1.5f;
                        }

                        if (mCurTouchBitmap.getBitmap().getHeight() * scale >= touchView.getHeight() * 1.5) {
                            scale = (float) touchView.getHeight() / mCurTouchBitmap.getBitmap().getHeight() * 1.5f;
                        }

                        // When shrinking takes either side down to the minimum width, the scale
                        // snaps so that the width equals that minimum. For example, a bitmap 200
                        // wide with a minimum of 50 and a scale of 0.2 gives 40, so the scale
                        // becomes 0.25.
                        if ((mCurTouchBitmap.getBitmap().getWidth() * scale <= mCurTouchBitmap.getMinWidth() || mCurTouchBitmap.getBitmap().getHeight() * scale <= mCurTouchBitmap
                                .getMinWidth()) && scale <= 1) {
                            scale = mCurTouchBitmap.getMinWidth() / (float) mCurTouchBitmap.getBitmap().getWidth();
                        }

                        // The scale stays pending until the final up. The bitmap is not rebuilt
                        // during the pinch.
                        mCurTouchBitmap.setScale(scale);

                        float newRotation = rotation(event);

                        // The rotation is measured from the start of the pinch, not from the
                        // previous event. It is added to the committed rotation, so each step sets
                        // an absolute angle.
                        float rotation = newRotation - mOldRotation;

                        mCurTouchBitmap.setRotate(mCurTouchBitmap.getLastRotate() + rotation);
                        new StringBuilder("  beforeRender   rotation:").append(rotation)
                                .append("   oldRotation: ").append(mOldRotation)
                                .append(" lastRotate: ").append(mCurTouchBitmap.getLastRotate())
                                .append("    scale:").append(scale)
                                .append("   lastScale:").append(mCurTouchBitmap.getLastScale());

                        if (mRenderer != null) {
                            mRenderer.renderBitmap();
                        }
                    }
                }
                break;
            // Fires when the last pointer lifts. The scale or touch state is settled according to
            // the mode.
            case MotionEvent.ACTION_UP:
                isMoving = false;
                if (mActionType == ACTION_TOUCH) {
                    int newX1 = (int) event.getX(0);
                    int newY1 = (int) event.getY(0);
                    if (mCurTouchBitmap != null) {
                        // A click needs the candidacy to still hold and the release to be inside
                        // the slop on both axes, compared against the time limit.
                        if (isWaitingCheckSingleClick && Math.abs(newX1 - startX1) <= MAX_DISTANCE_FOR_CLICK
                                && Math.abs(newY1 - startY1) <= MAX_DISTANCE_FOR_CLICK
                                && System.currentTimeMillis() - mClickStartTime <= MAX_INTERVAL_FOR_CLICK) {
                            isWaitingCheckSingleClick = false;
                            onClickWrapBitmap(mCurTouchBitmap);
                        } else if (onBitmapMoveListener != null) {
                            onBitmapMoveListener.onUp(mCurTouchBitmap, event);
                        }
                        // Clearing the item makes later moves without a fresh hit skip the drag
                        // code.
                        mCurTouchBitmap = null;
                    }
                    isPreLongClick = false;
                    oldX1 = 0;
                    oldY1 = 0;
                } else if (mActionType == ACITON_SCALE) {
                    isFirstTouch = false;
                    mFirstDistance = 0.0f;
                    // Grows the drawn rect around its centre. For example, a 200x100 rect at
                    // (100,100) with a scale of 1.5 becomes 300x150, with dx 100 and dy 50, giving
                    // (50,75,350,225).
                    if (mCurTouchBitmap.getScale() != 1) {

                        float width = mCurTouchBitmap.getBitmap().getWidth();
                        float height = mCurTouchBitmap.getBitmap().getHeight();
                        float newWidth = width * mCurTouchBitmap.getScale();
                        float newHeight = height * mCurTouchBitmap.getScale();
                        float dx = newWidth - width;
                        float dy = newHeight - height;
                        float newL = mCurTouchBitmap.getLoc().left - dx / 2;
                        float newR = newL + newWidth;

                        float newT = mCurTouchBitmap.getLoc().top - dy / 2;
                        float newB = newT + newHeight;

                        new StringBuilder(" up   ").append("scale ").append(mCurTouchBitmap.getScale()).append(
                                " width ").append(width).append(
                                " height ").append(height).append(
                                " newWidth ").append(newWidth).append(
                                " newHeight ").append(newHeight).append(
                                " dx ").append(dx).append(
                                " dy ").append(dy).append(
                                "  newL ").append(newL).append(
                                " newT ").append(newT).append(
                                " newR ").append(newR).append(
                                "  newB ").append(newB);
                        mCurTouchBitmap.setLoc(new Rect((int) newL, (int) newT, (int) newR, (int) newB));
                        // For text items, the touch rect is rebuilt from the new size and padded
                        // by mPlus.
                        if (mCurTouchBitmap.isFromText()) {
                            if (mCurTouchBitmap.getBitmap().getWidth() > mCurTouchBitmap.getBitmap().getHeight()) {
                                newT = mCurTouchBitmap.getLoc().top + height / 2 - newWidth / 2;
                                newB = newT + newWidth + mCurTouchBitmap.mPlus;
                            } else {
                                newL = mCurTouchBitmap.getLoc().left + width / 2 - newHeight / 2;
                                newR = newL + newHeight;
                            }
                            mCurTouchBitmap.setTouchLoc(
                                    new Rect((int) newL - mCurTouchBitmap.mPlus, (int) newT - mCurTouchBitmap.mPlus,
                                            (int) newR + mCurTouchBitmap.mPlus, (int) newB + mCurTouchBitmap.mPlus));
                        }

                    }
                    if (mCurTouchBitmap.getScale() != 1 || mCurTouchBitmap.getRotate() != 0) {

                        // This must run before setScale(1). updateBitmap reads the pending scale
                        // to build the scaled bitmap and stores the total with it as the last scale.
                        updateBitmap();

                        // The rebuilt bitmap now carries the size, so the pending scale returns to
                        // 1. The angle is kept as the last rotation, so the next pinch adds to it.
                        mCurTouchBitmap.setScale(1);
                        mCurTouchBitmap.setLastRotate(mCurTouchBitmap.getRotate());
                    }
                }
                // Every final up returns to touch mode, including after a click.
                mActionType = ACTION_TOUCH;
                break;
            // Lifting one of two fingers changes nothing. The scale mode and the pinch base last
            // until the final up.
            case MotionEvent.ACTION_POINTER_UP:
                break;
            // Resets all gesture state without calling any listener and without committing. A
            // scale set during the pinch stays pending on the item.
            case MotionEvent.ACTION_CANCEL:
                isMoving = false;
                oldX1 = 0;
                oldY1 = 0;
                mCurTouchBitmap = null;
                isPreLongClick = false;
                isFirstTouch = false;
                mFirstDistance = 0.0f;
                mOldRotation = 0;
                isWaitingCheckSingleClick = false;
                mActionType = ACTION_TOUCH;

                break;
        }
        return result;
    }

    /**
     * This rebuilds the shown bitmap from the kept original copy rather than from the current one.
     * Scaling an already scaled bitmap on every gesture would pile up resampling loss, and scale
     * is applied to the untouched size as a running total. For example, an original 200 px wide
     * with a total scale of 1.5 always gives 300 px.
     */
    private void updateBitmap() {
        Matrix matrix = new Matrix();
        // Keeps a running product of the scales. For example, a last scale of 1.5 and a pending
        // scale of 0.8 give 1.2.
        mCurTouchBitmap.setLastScale(mCurTouchBitmap.getLastScale() * mCurTouchBitmap.getScale());
        if (mCurTouchBitmap.getLastScale() != 1) {
            // With a total of 1 the matrix stays identity. createBitmap over the whole source can
            // then return the source bitmap itself.
            matrix.postScale(mCurTouchBitmap.getLastScale(), mCurTouchBitmap.getLastScale());
        }
        Bitmap newbitmap = Bitmap
                .createBitmap(mCurOriBitmap.getBitmap(), 0, 0, mCurOriBitmap.getBitmap().getWidth(),
                        mCurOriBitmap.getBitmap().getHeight(), matrix, true);
        // If the copy's own bitmap comes back, the item keeps its current bitmap. This stops the
        // copy's bitmap from being shared with the item and later recycled.
        if (newbitmap != mCurOriBitmap.getBitmap()) {
            // The old shown bitmap is recycled once it is replaced. The copy's bitmap is not
            // touched.
            mCurTouchBitmap.getBitmap().recycle();
            mCurTouchBitmap.setBitmap(newbitmap);
        }

    }

    /**
     * Does nothing when no long-click listener is set.
     */
    private void onLongClickWrapBitmap(WrapBitmap wrapBitmap) {
        if (onBitmapLongClickListener != null) {
            onBitmapLongClickListener.onLongClick(wrapBitmap);
        }
    }

    /**
     * Does nothing when no click listener is set.
     */
    private void onClickWrapBitmap(WrapBitmap wrapBitmap) {
        if (onBitmapClickListener != null) {
            onBitmapClickListener.onClick(wrapBitmap);
        }
    }

    /**
     * Clears only the touched item and the last position. The lists, the listeners and the gesture
     * flags stay as they are.
     */
    public void release() {
        oldX1 = 0;
        oldY1 = 0;
        mCurTouchBitmap = null;
    }
}
