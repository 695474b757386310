package com.ralviria.recordlib.service.glrecoder.gles;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A quad for GL drawing as a four-vertex triangle strip: its position in clip space and the part
 * of the texture drawn on it, both as direct float buffers ready for glVertexAttribPointer.
 */
public class Drawable2d {
    public static final int COORDS_PER_VERTEX = 2;
    public static final int VERTEX_COUNT = 4;

    private final FloatBuffer mVertexArray;
    private final FloatBuffer mTexCoordArray;

    private Drawable2d() {
        mVertexArray = newFloatBuffer(VERTEX_COUNT * COORDS_PER_VERTEX);
        mTexCoordArray = newFloatBuffer(VERTEX_COUNT * COORDS_PER_VERTEX);
    }

    /**
     * Builds the quad that covers vertexRect (clip space, top above bottom) with texRect of the
     * texture. rotated turns the texture a quarter clockwise (a camera picture that comes
     * sideways), mirrored flips it left to right. A given reuse drawable is refilled and returned
     * in place of a new one.
     */
    public static Drawable2d createByRect(RectF vertexRect, RectF texRect, boolean rotated, boolean mirrored, Drawable2d reuse) {
        Drawable2d drawable = reuse != null ? reuse : new Drawable2d();
        // Strip order: bottom left, bottom right, top left, top right.
        float[] vertices = {
                vertexRect.left, vertexRect.bottom,
                vertexRect.right, vertexRect.bottom,
                vertexRect.left, vertexRect.top,
                vertexRect.right, vertexRect.top,
        };
        float left = mirrored ? texRect.right : texRect.left;
        float right = mirrored ? texRect.left : texRect.right;
        float[] texCoords;
        if (rotated) {
            texCoords = new float[]{
                    right, texRect.bottom,
                    right, texRect.top,
                    left, texRect.bottom,
                    left, texRect.top,
            };
        } else {
            texCoords = new float[]{
                    left, texRect.bottom,
                    right, texRect.bottom,
                    left, texRect.top,
                    right, texRect.top,
            };
        }
        drawable.mVertexArray.clear();
        drawable.mVertexArray.put(vertices).position(0);
        drawable.mTexCoordArray.clear();
        drawable.mTexCoordArray.put(texCoords).position(0);
        return drawable;
    }

    private static FloatBuffer newFloatBuffer(int count) {
        return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public int getVertexCount() {
        return VERTEX_COUNT;
    }
}
