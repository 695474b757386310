package com.cmcm.cmim;

import java.util.Map;

/**
 * What the app hands to the CMIM layer: who receives the messages that the dispatcher delivers,
 * and which files a log upload asked for by the server may take.
 */
public final class CMIMBridger {

    /** Set by the app to limit what a log upload sends; null sends what the server asked for. */
    public static volatile CMIMUploadLogFilterListener mUploadLogFilterListener = null;

    private CMIMBridger() {
    }

    public interface CMIMReceiveMessageListener {
        /** 0 when the message was taken; any other value drops its received state. */
        int onCMIMReceiveMessageHandler(String userId, CMIMMsg msg, int pendingCount, int extraInt1, int extraInt2,
                                        int extraInt3);
    }

    public interface CMIMUploadLogFilterListener {
        /** The files (name to path) that the upload with these app arguments may send. */
        Map<String, String> onCMIMUploadLogFilterFile(String appArgs);

        /** The folders (name to path) whose files the upload with these app arguments may send. */
        Map<String, String> onCMIMUploadLogFilterDirectory(String appArgs);
    }
}
