package com.ralviria.recordlib.service.glrecoder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Handler;
import android.view.Surface;

import com.cm.show.pages.photo.camera.face.FaceLayer;
import com.cmcm.vcall.dimensutils.Beam9DimensUtils;
import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;
import com.ralviria.recordlib.service.model.frame.I420Frame;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The camera encoder of the call's recorder, a plain stand-in: on a phone it draws the camera's
 * picture with the seats' remote pictures, filters and overlays on the GPU into the preview and the
 * encoder's output. The GPU renderer is a device this machine lacks, so nothing is drawn here: the
 * encoder keeps what it is told (seats, overlays, filter, preview surface), hands the camera a
 * preview texture, and passes each camera picture, as I420, to the output (or to the preview proxy)
 * while encoding, at most the output frame rate a second. The remote pictures it is sent are kept
 * by seat and an end-of-stream picture drops its seat.
 *
 * Also the picture conversions between RGBA (4 bytes a pixel) and planar I420 (the Y plane, then
 * the quarter-size U and V planes), with the BT.601 video-range coefficients; flip turns the
 * picture upside down on the way.
 */
public class CameraEncoder2 implements Frame.Listener {

    /** The camera's side, as the recorder gives it to the encoder. */
    public interface Delegate {
        boolean setPreviewTexture(SurfaceTexture surfaceTexture);

        void startCameraPreview();

        void stopCameraPreview();

        int getPreviewWidth();

        int getPreviewHeight();

        int getPreviewDisplayOrientation();

        int getVideoWidth();

        int getVideoHeight();

        boolean isVideoForLandscape();

        Handler getWorkHandler();

        Activity getActivity();
    }

    /** Where the encoder's output pictures go (the I420 reader, or the texture transporter). */
    public interface OutputSurface {
        void onOutputFrame(I420Frame frame);
    }

    private final int mEncodeMode;
    private final Delegate mDelegate;
    private final int mQueueSize;
    private final boolean mUseTexture;
    private final Map<String, I420Frame> mRemoteFrames = new HashMap<String, I420Frame>();
    private final RenderThread mRenderThread = new RenderThread();
    private volatile OutputSurface mOutput;
    private volatile Processor mPreviewProxy;
    private volatile boolean mEncoding;
    private volatile boolean mVideoOutputClosed;
    private volatile boolean mCameraSwitching;
    private volatile boolean mCameraOn;
    private volatile boolean mFrontCamera = true;
    private volatile int mOutputFps = 15;
    private volatile int mCameraOrientation;
    private long mLastOutputMs;
    private volatile long mCameraBufferCount;
    private volatile long mOutputFrameCount;
    private volatile I420Frame mLastOutputFrame;
    private boolean mIsHost;
    private int mBeamType;
    private String mHostId;
    private Camera mCamera;
    private Surface mCameraSurface;
    private Surface mPreviewSurface;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private SurfaceTexture mPreviewTexture;
    private boolean mHasSetPreview;
    private boolean mSmallPreview;
    private boolean mGameView;
    private int mLocalIndex;
    private int mFilterLevel;
    private int mFilterPosition;
    private int mMicVolume;
    private int mMicBaseLine;
    private Bitmap mPkBmp;
    private Bitmap mVolumeImg;
    private Rect mVolumeRect;
    private Bitmap mHeadImg;
    private Rect mHeadRect;
    private Bitmap[] mSoundAnimation;
    private Long mSoundAnimationInterval;
    private float[] mSmallView;
    private boolean mSmallViewInBeam;
    private boolean mSmallViewClosed;
    private FaceLayer.FaceShowCallback mFaceShowListener;
    private Beam9DimensUtils.NineBeamMode mNineBeamMode;

    public CameraEncoder2(int encodeMode, Delegate delegate, int queueSize, boolean useTexture) {
        mEncodeMode = encodeMode;
        mDelegate = delegate;
        mQueueSize = queueSize;
        mUseTexture = useTexture;
    }

    /** The camera's preview pictures: each goes to the output while encoding, then back to the camera. */
    final class RenderThread implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (data != null && camera != null) {
                mCameraBufferCount++;
                Camera.Size size = camera.getParameters().getPreviewSize();
                deliverCameraFrame(data, size.width, size.height);
                camera.addCallbackBuffer(data);
            }
        }
    }

    void deliverCameraFrame(byte[] nv21, int width, int height) {
        if (!mEncoding || mVideoOutputClosed || mCameraSwitching || !mCameraOn) {
            return;
        }
        long now = System.currentTimeMillis();
        if (mLastOutputMs > 0 && now - mLastOutputMs < 1000L / Math.max(1, mOutputFps)) {
            return;
        }
        mLastOutputMs = now;
        I420Frame frame = new I420Frame();
        frame.update(nv21ToI420(nv21, width, height));
        frame.width(width);
        frame.height(height);
        frame.semiPlanar(false);
        frame.format(I420Frame.FORMAT_I420);
        frame.rotationDegrees(mCameraOrientation);
        frame.index(mLocalIndex);
        frame.timeStamp(Frame.currentTimeStampNanos());
        mOutputFrameCount++;
        mLastOutputFrame = frame;
        Processor proxy = mPreviewProxy;
        OutputSurface output = mOutput;
        if (proxy != null) {
            proxy.process(frame);
        } else if (output != null) {
            output.onOutputFrame(frame);
        }
    }

    /** NV21 (the Y plane, then V and U interleaved) into planar I420. */
    static byte[] nv21ToI420(byte[] nv21, int width, int height) {
        int ySize = width * height;
        int chroma = ySize / 4;
        byte[] out = new byte[ySize + 2 * chroma];
        System.arraycopy(nv21, 0, out, 0, ySize);
        for (int i = 0; i < chroma; i++) {
            out[ySize + chroma + i] = nv21[ySize + 2 * i];
            out[ySize + i] = nv21[ySize + 2 * i + 1];
        }
        return out;
    }

    /** The seats' remote pictures, sent by the live solution. */
    @Override
    public void onNewFrame(Frame frame) {
        if (!(frame instanceof I420Frame)) {
            return;
        }
        I420Frame remote = (I420Frame) frame;
        synchronized (mRemoteFrames) {
            if (remote == I420Frame.EOS) {
                mRemoteFrames.remove(remote.id());
            } else {
                I420Frame copy = new I420Frame();
                copy.copy(remote);
                mRemoteFrames.put(remote.id(), copy);
            }
        }
    }

    /** Whether a picture of the camera has come yet. */
    public boolean hasCameraBuffer() {
        return mCameraBufferCount > 0;
    }

    /** How many pictures went to the output since the encoder was made. */
    public long getOutputFrameCount() {
        return mOutputFrameCount;
    }

    /** The last picture that went to the output, or null before the first. */
    public I420Frame getLastOutputFrame() {
        return mLastOutputFrame;
    }

    public Camera.PreviewCallback getRenderThread() {
        return mRenderThread;
    }

    public void setOutputSurface(OutputSurface output) {
        mOutput = output;
    }

    public void setPreviewProxy(Processor proxy) {
        mPreviewProxy = proxy;
    }

    /** No GL context is made: the stand-in draws on no GPU. */
    public EGLContext getEGLContext() {
        return null;
    }

    public void startEncoding() {
        mEncoding = true;
        mLastOutputMs = 0;
    }

    public void stopEncoding() {
        mEncoding = false;
    }

    public void release() {
        mEncoding = false;
        mOutput = null;
        mPreviewProxy = null;
        mCamera = null;
        mCameraSurface = null;
        mPreviewSurface = null;
        mHasSetPreview = false;
        synchronized (mRemoteFrames) {
            mRemoteFrames.clear();
        }
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
    }

    public void didCameraSurfaceCreated(Surface surface) {
        mCameraSurface = surface;
    }

    public void didCameraSurfaceChanged(Camera camera, Surface surface, int width, int height) {
        mCamera = camera;
        if (surface != null) {
            mCameraSurface = surface;
        }
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (camera != null && mCameraOn) {
            setPreviewTexture();
        }
    }

    public void didCameraSurfaceDestroyed(Surface surface) {
        if (mCameraSurface == surface) {
            mCameraSurface = null;
        }
        mHasSetPreview = false;
    }

    /** Gives the camera a texture to draw its preview into, once, and starts the preview. */
    public void setPreviewTexture() {
        if (mDelegate == null || mHasSetPreview || !mCameraOn) {
            return;
        }
        if (mPreviewTexture == null) {
            mPreviewTexture = new SurfaceTexture(0);
        }
        mHasSetPreview = true;
        mDelegate.setPreviewTexture(mPreviewTexture);
        mDelegate.startCameraPreview();
    }

    public void setHasSetPreview(boolean hasSetPreview) {
        mHasSetPreview = hasSetPreview;
    }

    /** The new camera after a switch; 0 when there is one to draw, -1 when there is none. */
    public int switchCamera(boolean front, Camera camera) {
        mFrontCamera = front;
        mCamera = camera;
        mCameraSwitching = false;
        if (camera == null) {
            return -1;
        }
        setPreviewTexture();
        return 0;
    }

    public void setCameraSwitching(boolean switching) {
        mCameraSwitching = switching;
    }

    /** After a pause: the preview is given again and pictures flow once more. */
    public void restore() {
        mCameraSwitching = false;
        mHasSetPreview = false;
        if (mCamera != null) {
            setPreviewTexture();
        }
    }

    public void setCameraOn(boolean cameraOn) {
        mCameraOn = cameraOn;
    }

    public void setCameraOrientation(int orientation) {
        mCameraOrientation = orientation;
    }

    public void closeVideoOutput(boolean close) {
        mVideoOutputClosed = close;
    }

    public void setOutputFps(int fps) {
        mOutputFps = fps;
    }

    public void setPreviewSurface(Surface surface) {
        mPreviewSurface = surface;
    }

    public void setPreviewMode(boolean small) {
        mSmallPreview = small;
    }

    public void setIsHost(boolean isHost) {
        mIsHost = isHost;
    }

    public void setBeamType(int beamType) {
        mBeamType = beamType;
    }

    public void setHostId(String hostId) {
        mHostId = hostId;
    }

    public void setNineBeamMode(Beam9DimensUtils.NineBeamMode mode) {
        mNineBeamMode = mode;
    }

    public void setLocalIndex(int index) {
        mLocalIndex = index;
    }

    public void setGameView(boolean isGame) {
        mGameView = isGame;
    }

    public void setFilter(int level, int position) {
        mFilterLevel = level;
        mFilterPosition = position;
    }

    public void setMicVol(int volume, int baseLine) {
        mMicVolume = volume;
        mMicBaseLine = baseLine;
    }

    public void setPkBmp(Bitmap bmp) {
        mPkBmp = bmp;
    }

    public void setVolumeImg(Bitmap bmp, Rect rect) {
        mVolumeImg = bmp;
        mVolumeRect = rect;
    }

    public void setHeadImg(Bitmap bmp, Rect rect) {
        mHeadImg = bmp;
        mHeadRect = rect;
    }

    public void setSoundAnimation(Bitmap[] images, Long interval) {
        mSoundAnimation = images;
        mSoundAnimationInterval = interval;
    }

    public void setSmallViewPositionAndSize(float left, float bottom, float size, boolean isInBeam, boolean isClosed) {
        mSmallView = new float[]{left, bottom, size};
        mSmallViewInBeam = isInBeam;
        mSmallViewClosed = isClosed;
    }

    public void setFaceShowListener(FaceLayer.FaceShowCallback listener) {
        mFaceShowListener = listener;
    }

    /**
     * Converts the RGBA picture in rgba (stride bytes a row) into out, which holds width * height
     * * 3 / 2 bytes of I420. Each U and V sample is the mean of its 2x2 block.
     */
    public static void rgba2I420(ByteBuffer rgba, int stride, int width, int height, byte[] out, boolean flip) {
        int ySize = width * height;
        int chromaWidth = (width + 1) / 2;
        int uOffset = ySize;
        int vOffset = ySize + chromaWidth * ((height + 1) / 2);
        for (int row = 0; row < height; row++) {
            int srcRow = flip ? height - 1 - row : row;
            int src = srcRow * stride;
            for (int col = 0; col < width; col++) {
                int p = src + col * 4;
                int r = rgba.get(p) & 0xFF;
                int g = rgba.get(p + 1) & 0xFF;
                int b = rgba.get(p + 2) & 0xFF;
                out[row * width + col] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }
        for (int row = 0; row < height; row += 2) {
            for (int col = 0; col < width; col += 2) {
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                for (int dy = 0; dy < 2 && row + dy < height; dy++) {
                    int srcRow = flip ? height - 1 - (row + dy) : row + dy;
                    for (int dx = 0; dx < 2 && col + dx < width; dx++) {
                        int p = srcRow * stride + (col + dx) * 4;
                        r += rgba.get(p) & 0xFF;
                        g += rgba.get(p + 1) & 0xFF;
                        b += rgba.get(p + 2) & 0xFF;
                        count++;
                    }
                }
                r /= count;
                g /= count;
                b /= count;
                int index = (row / 2) * chromaWidth + col / 2;
                out[uOffset + index] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                out[vOffset + index] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
    }

    /**
     * Converts the I420 picture in i420 (planes with the given row strides, one after the other)
     * into rgba, rgbaStride pixels a row, opaque.
     */
    public static void I4202rgba(ByteBuffer rgba, int width, int height, byte[] i420, boolean flip,
                                 int yStride, int uStride, int vStride, int rgbaStride) {
        int uOffset = yStride * height;
        int vOffset = uOffset + uStride * ((height + 1) / 2);
        for (int row = 0; row < height; row++) {
            int dstRow = flip ? height - 1 - row : row;
            for (int col = 0; col < width; col++) {
                int y = (i420[row * yStride + col] & 0xFF) - 16;
                int u = (i420[uOffset + (row / 2) * uStride + col / 2] & 0xFF) - 128;
                int v = (i420[vOffset + (row / 2) * vStride + col / 2] & 0xFF) - 128;
                int c = 298 * Math.max(y, 0);
                int p = (dstRow * rgbaStride + col) * 4;
                rgba.put(p, (byte) clamp((c + 409 * v + 128) >> 8));
                rgba.put(p + 1, (byte) clamp((c - 100 * u - 208 * v + 128) >> 8));
                rgba.put(p + 2, (byte) clamp((c + 516 * u + 128) >> 8));
                rgba.put(p + 3, (byte) 0xFF);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
