package com.ralviria.recordlib.service.model.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A picture laid over the video being edited (a chartlet, or a text when it comes from the text
 * editor): the picture, where it stands (loc, and the larger touchLoc that takes the finger), the
 * place before it was turned (oldLoc), the pending pinch scale and turn with the ones already
 * applied, and the chartlet's index in its catalogue. It is kept across a restart of the screen,
 * the picture as PNG.
 */
public class WrapBitmap implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_MIN_WIDTH = 60;

    /** The margin, in pixels, that a text's touch area adds around it. */
    public int mPlus = 20;

    private transient Bitmap bitmap;
    private transient Rect loc;
    private transient Rect touchLoc;
    private transient Rect oldLoc;
    private float scale = 1f;
    private float lastScale = 1f;
    private float rotate = 0f;
    private float lastRotate = 0f;
    private final int index;
    private final boolean fromText;

    public WrapBitmap(Bitmap bitmap, int index) {
        this(bitmap, index, false);
    }

    protected WrapBitmap(Bitmap bitmap, int index, boolean fromText) {
        this.bitmap = bitmap;
        this.index = index;
        this.fromText = fromText;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A copy of the picture that can be changed apart from this one. */
    public Bitmap copyBitmap() {
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    /** The same overlay with its own copy of the picture and of its places. */
    public WrapBitmap copy() {
        WrapBitmap copy = new WrapBitmap(copyBitmap(), index, fromText);
        copyStateTo(copy);
        return copy;
    }

    protected void copyStateTo(WrapBitmap copy) {
        copy.mPlus = mPlus;
        copy.loc = loc == null ? null : new Rect(loc);
        copy.touchLoc = touchLoc == null ? null : new Rect(touchLoc);
        copy.oldLoc = oldLoc == null ? null : new Rect(oldLoc);
        copy.scale = scale;
        copy.lastScale = lastScale;
        copy.rotate = rotate;
        copy.lastRotate = lastRotate;
    }

    public Rect getLoc() {
        return loc;
    }

    /** Places the overlay; its touch area follows, with the margin for a text. */
    public void setLoc(Rect loc) {
        this.loc = loc;
        if (loc == null) {
            touchLoc = null;
        } else if (fromText) {
            touchLoc = new Rect(loc.left - mPlus, loc.top - mPlus, loc.right + mPlus, loc.bottom + mPlus);
        } else {
            touchLoc = new Rect(loc);
        }
    }

    public Rect getTouchLoc() {
        return touchLoc != null ? touchLoc : (loc != null ? loc : new Rect());
    }

    public void setTouchLoc(Rect touchLoc) {
        this.touchLoc = touchLoc;
    }

    public Rect getOldLoc() {
        return oldLoc;
    }

    /** Keeps a copy of the given place, which later changes of loc leave as it was. */
    public void setOldLoc(Rect oldLoc) {
        this.oldLoc = oldLoc == null ? null : new Rect(oldLoc);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getLastScale() {
        return lastScale;
    }

    public void setLastScale(float lastScale) {
        this.lastScale = lastScale;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getLastRotate() {
        return lastRotate;
    }

    public void setLastRotate(float lastRotate) {
        this.lastRotate = lastRotate;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFromText() {
        return fromText;
    }

    /** The smallest width or height, in pixels, that a pinch may bring the picture to. */
    public int getMinWidth() {
        return DEFAULT_MIN_WIDTH;
    }

    /** The middle of the picture where it stands, the point it is scaled and turned about. */
    public float getCenterX() {
        return (loc == null ? 0 : loc.left) + (bitmap == null ? 0 : bitmap.getWidth() / 2f);
    }

    public float getCenterY() {
        return (loc == null ? 0 : loc.top) + (bitmap == null ? 0 : bitmap.getHeight() / 2f);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeRect(out, loc);
        writeRect(out, touchLoc);
        writeRect(out, oldLoc);
        byte[] png = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            png = bytes.toByteArray();
        }
        out.writeObject(png);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        loc = readRect(in);
        touchLoc = readRect(in);
        oldLoc = readRect(in);
        byte[] png = (byte[]) in.readObject();
        bitmap = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static void writeRect(ObjectOutputStream out, Rect rect) throws IOException {
        out.writeBoolean(rect != null);
        if (rect != null) {
            out.writeInt(rect.left);
            out.writeInt(rect.top);
            out.writeInt(rect.right);
            out.writeInt(rect.bottom);
        }
    }

    private static Rect readRect(ObjectInputStream in) throws IOException {
        return in.readBoolean() ? new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt()) : null;
    }
}
