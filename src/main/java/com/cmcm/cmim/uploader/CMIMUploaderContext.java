package com.cmcm.cmim.uploader;

/**
 * One upload: the file, how much of it is sent, its state and the server's answer (data.fdl, the
 * link of the stored file).
 */
public class CMIMUploaderContext {
    public static final int STATE_WAITING = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    public String filePath;
    public long totalBytes;
    public long sentBytes;
    public int state = STATE_WAITING;
    public Response response;

    public static class Response {
        public int status;
        public Data data;
    }

    public static class Data {
        public String fdl;
    }
}
