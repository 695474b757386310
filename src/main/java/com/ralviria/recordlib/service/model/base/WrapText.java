package com.ralviria.recordlib.service.model.base;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A text laid over the video: the words, their colour and size, and the picture drawn from them.
 * When the text is edited again (update), the new picture takes the middle that the old one had
 * (oldCenterX, oldCenterY).
 */
public class WrapText extends WrapBitmap {
    private static final long serialVersionUID = 1L;

    private String text;
    private int color;
    private int size;
    private boolean update;
    private int oldCenterX;
    private int oldCenterY;

    public WrapText(String text, int color, int size, Bitmap bitmap) {
        super(bitmap, 0, true);
        this.text = text;
        this.color = color;
        this.size = size;
    }

    @Override
    public WrapBitmap copy() {
        WrapText copy = new WrapText(text, color, size, copyBitmap());
        copyStateTo(copy);
        copy.update = update;
        copy.oldCenterX = oldCenterX;
        copy.oldCenterY = oldCenterY;
        return copy;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public void setOldCenterX(int oldCenterX) {
        this.oldCenterX = oldCenterX;
    }

    public void setOldCenterY(int oldCenterY) {
        this.oldCenterY = oldCenterY;
    }

    /** Shows the edited text's picture about the old middle; the edit is then done. */
    public void updateBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
        if (bitmap != null && getLoc() != null) {
            int left = oldCenterX - bitmap.getWidth() / 2;
            int top = oldCenterY - bitmap.getHeight() / 2;
            setLoc(new Rect(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()));
        }
        update = false;
    }
}
