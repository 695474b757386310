package com.ralviria.recordlib.service.model.processor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.ralviria.recordlib.service.glrecoder.CameraEncoder2;
import com.ralviria.recordlib.service.model.frame.I420Frame;

import java.nio.ByteBuffer;

/**
 * Reads the camera encoder's output as I420 pictures of the recorder's video size and hands each
 * on to its listeners (the live solution). While it works and a local view is set, the picture is
 * also shown there, turned to RGBA, on the base handler's thread; in the small preview mode the
 * local view is not drawn.
 */
public class I420Reader extends BaseProcessor implements CameraEncoder2.OutputSurface {
    private final int mWidth;
    private final int mHeight;
    private ImageView mLocalView;
    private Handler mBaseHandler;
    private volatile boolean mSmallPreview;

    public I420Reader(int width, int height) {
        super(10);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onOutputFrame(I420Frame frame) {
        if (!isWorking() || frame == null) {
            return;
        }
        process(frame);
        showLocal(frame);
    }

    private void showLocal(I420Frame frame) {
        final ImageView view = mLocalView;
        Handler handler = mBaseHandler;
        if (view == null || handler == null || mSmallPreview || frame.format() != I420Frame.FORMAT_I420) {
            return;
        }
        int w = frame.width() > 0 ? frame.width() : mWidth;
        int h = frame.height() > 0 ? frame.height() : mHeight;
        ByteBuffer rgba = ByteBuffer.allocate(w * h * 4);
        CameraEncoder2.I4202rgba(rgba, w, h, frame.data(), false, w, w / 2, w / 2, w);
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        rgba.rewind();
        bitmap.copyPixelsFromBuffer(rgba);
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }

    public void setLocalView(ImageView localView) {
        mLocalView = localView;
    }

    public void setBaseHandler(Handler handler) {
        mBaseHandler = handler;
    }

    public void setPreviewMode(boolean small) {
        mSmallPreview = small;
    }
}
