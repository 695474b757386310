package com.ralviria.recordlib.service.model.processor;

import com.ralviria.recordlib.service.model.base.Frame;
import com.ralviria.recordlib.service.model.base.Processor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The common processor: start and stop with their states, the frame listeners, the info listener
 * and the QoS counters. On its own it hands each frame it takes in on to its frame listeners, which
 * makes it a proxy between a frame source and its consumers; subclasses change processFrame.
 *
 * start runs onStart; a subclass whose start takes several steps calls super.onStart when they
 * have all succeeded, and only from then on isWorking is true. stop runs onStop, whose base version
 * ends the processor and tells the info listener.
 */
public class BaseProcessor extends Processor {
    protected final AtomicBoolean mStarting = new AtomicBoolean(false);
    protected final AtomicBoolean mStarted = new AtomicBoolean(false);
    protected final AtomicBoolean mStopping = new AtomicBoolean(false);
    private volatile boolean mWorking = false;
    protected final FrameListenerMgr mFrameListenerMgr = new FrameListenerMgr();
    protected volatile InfoListener mInfoListener;
    protected QosManager mQosMgr = new QosManager();
    /** The processor's type, as its creator names it. */
    private final int mType;

    public BaseProcessor(int type) {
        mType = type;
    }

    @Override
    public void start() {
        if (mStarting.get() || mStarted.get()) {
            return;
        }
        mStopping.set(false);
        mStarting.set(true);
        onStart();
    }

    protected void onStart() {
        mStarted.set(true);
        mStarting.set(false);
        mWorking = true;
        InfoListener listener = mInfoListener;
        if (listener != null) {
            listener.onProcessorReady();
        }
    }

    public void onStartFailed(int errCode, String msg) {
        mStarting.set(false);
        mWorking = false;
        InfoListener listener = mInfoListener;
        if (listener != null) {
            listener.onProcessorError(errCode, msg);
        }
    }

    @Override
    public void stopBefore() {
        mStopping.set(true);
    }

    @Override
    public void stop() {
        if (!mStarting.get() && !mStarted.get()) {
            mStopping.set(false);
            return;
        }
        mStopping.set(true);
        onStop();
    }

    protected void onStop() {
        mWorking = false;
        mStarted.set(false);
        mStarting.set(false);
        mStopping.set(false);
        InfoListener listener = mInfoListener;
        if (listener != null) {
            listener.onProcessorDestroyed();
        }
    }

    @Override
    public boolean isWorking() {
        return mWorking;
    }

    /**
     * Frames that arrive while the processor is being stopped are dropped and counted as input
     * drops.
     */
    @Override
    public void onNewFrame(Frame frame) {
        if (frame == null) {
            return;
        }
        if (mStopping.get()) {
            mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.DROP, QosStats.Unit.FRAME, 1);
            mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.DROP, QosStats.Unit.BYTE, frame.dataSize());
            return;
        }
        process(frame);
    }

    @Override
    public void process(Frame frame) {
        if (frame == null) {
            return;
        }
        mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.KEEP, QosStats.Unit.FRAME, 1);
        mQosMgr.add(frame.streamType(), QosStats.Endpoint.INPUT, QosStats.Action.KEEP, QosStats.Unit.BYTE, frame.dataSize());
        processFrame(frame);
    }

    protected void processFrame(Frame frame) {
        mFrameListenerMgr.notifyListeners(frame);
        mQosMgr.add(frame.streamType(), QosStats.Endpoint.OUTPUT, QosStats.Action.KEEP, QosStats.Unit.FRAME, 1);
        mQosMgr.add(frame.streamType(), QosStats.Endpoint.OUTPUT, QosStats.Action.KEEP, QosStats.Unit.BYTE, frame.dataSize());
    }

    @Override
    public void addFrameListener(Frame.Listener listener) {
        mFrameListenerMgr.addListener(listener);
    }

    @Override
    public void setInfoListener(InfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void addQosListener(int intervalSeconds, QosManager.StatsInfoListener listener) {
        mQosMgr.addListener(intervalSeconds, listener);
    }
}
