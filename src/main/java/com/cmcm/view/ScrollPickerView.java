/*
 * Keeps the items, the selected index and a pixel offset from dragging. onDraw places each item at
 * the centre, plus its distance in items from the selected one times itemSize, plus the offset,
 * and gives subclasses a nearness that fades with distance. onTouchEvent moves the offset with the
 * finger; on release it turns the drag or the tap point into a target index, resets the offset and
 * hands the target to select, which notifies only when the index changes.
 */
package com.cmcm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of items in a row (or column): dragging scrolls them, letting go snaps the nearest one
 * into the middle, which is the selected one; a tap on an item selects it. Subclasses draw the
 * items.
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView view, int position);
    }

    protected final List<T> data = new ArrayList<>();
    protected int selected;
    private boolean horizontal;
    private float offset;
    private float downPos;
    private float downOffset;
    private boolean dragged;
    private OnSelectedListener onSelectedListener;

    public ScrollPickerView(Context context) {
        super(context);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
    }

    public void setData(List<T> items, int selectedPosition) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // An empty list gives selected 0, since min yields -1 and max lifts it to 0; setData never
        // notifies.
        selected = Math.max(0, Math.min(selectedPosition, data.size() - 1));
        offset = 0;
        invalidate();
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < data.size()) {
            selected = position;
            offset = 0;
            invalidate();
        }
    }

    /** The room one item takes along the picker: a third of its length. */
    protected float itemSize() {
        return (horizontal ? getWidth() : getHeight()) / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = itemSize();
        // Before layout the size is 0 and nothing is drawn.
        if (size <= 0) {
            return;
        }
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Example: height 300 gives size 100 and centre 150; with selected 2, item 3 sits at
            // 250 and item 1 at 50, and an offset of 30 moves item 2 to 180 with nearness 0.7.
            float pos = center + (i - selected) * size + offset;
            // Items up to one place beyond either edge are still drawn so they can slide into
            // view.
            if (pos < -size || pos > 2 * center + size) {
                continue;
            }
            float distance = Math.min(1f, Math.abs(pos - center) / size);
            float x = horizontal ? pos : getWidth() / 2f;
            float y = horizontal ? getHeight() / 2f : pos;
            drawItem(canvas, data.get(i), x, y, 1f - distance);
        }
    }

    /** Draws an item centred at x, y; nearness is 1 for the selected place, 0 a place away. */
    protected abstract void drawItem(Canvas canvas, T item, float x, float y, float nearness);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pos = horizontal ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPos = pos;
                downOffset = offset;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement over 8 px marks a drag; the offset follows the finger from the first
                // pixel either way.
                if (Math.abs(pos - downPos) > 8) {
                    dragged = true;
                }
                offset = downOffset + pos - downPos;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float size = itemSize();
                int target;
                if (dragged) {
                    // Dragging the content by -160 px with size 100 rounds to -2, so the item two
                    // places after the selected one becomes the target.
                    target = selected - Math.round(offset / size);
                } else {
                    float center = (horizontal ? getWidth() : getHeight()) / 2f;
                    // A tap picks by where it lands: 260 px against centre 150 and size 100 rounds
                    // to 1, the next item.
                    target = selected + Math.round((pos - center) / size);
                    performClick();
                }
                offset = 0;
                // Clamping keeps the target within the list; with no data it is 0.
                select(Math.max(0, Math.min(target, data.size() - 1)));
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int position) {
        boolean changed = position != selected;
        selected = position;
        invalidate();
        if (changed && !data.isEmpty()) {
            notifySelected(position);
        }
    }

    protected void notifySelected(int position) {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(this, position);
        }
    }
}
