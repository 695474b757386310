// Stand-in for the Zego streaming engine's stream mixer (com.zego.zegoavkit2.mixstream). Nothing is
// mixed; a request is checked and answered through the callback on the main thread: success when
// it names at least one input stream, error 1 when it names none.
package com.zego.zegoavkit2.mixstream;

import android.os.Handler;
import android.os.Looper;

public class ZegoStreamMixer {
    /** Error code of a request with no input stream. */
    public static final int ERROR_NO_INPUT = 1;

    private static int lastSeq;
    private IZegoMixStreamExCallback callback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback mixCallback) {
        this.callback = mixCallback;
    }

    /** Returns the request's sequence number, always positive. */
    public int mixStreamEx(final ZegoMixStreamConfig config, final String mixStreamId) {
        final int seq;
        synchronized (ZegoStreamMixer.class) {
            seq = ++lastSeq;
        }
        final boolean hasInput = config != null && config.inputStreamList != null && config.inputStreamList.length > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IZegoMixStreamExCallback target = callback;
                if (target == null) {
                    return;
                }
                ZegoMixStreamResultEx result = new ZegoMixStreamResultEx();
                if (hasInput && config.outputList != null) {
                    result.outputStreamList = config.outputList;
                }
                target.onMixStreamExConfigUpdate(hasInput ? 0 : ERROR_NO_INPUT, mixStreamId, result);
            }
        });
        return seq;
    }
}
