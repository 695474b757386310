package com.ralviria.recordlib.service.core;

/**
 * The stream sender of the recorder: its reconnect attempts are told to a RunReconnectCallback.
 */
public class KsyRecordSender {

    public interface RunReconnectCallback {
        /**
         * A reconnect attempt: connectTime is how long the connection took (ms), isReconClass
         * whether it was the sender's own reconnect (else a new connection of the client).
         */
        void onReTry(int connectTime, boolean isReconClass);
    }
}
