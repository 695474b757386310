package com.ralviria.recordlib.service.model.processor;

/**
 * What a player's EventHandler.OnInfoListener is told: the end of the stream, the speed data is
 * read at (bytes a second in extra), and the time of the picture shown (ms in extra).
 */
public final class MediaInfo {
    public static final int RESULT_EOF = 1;
    public static final int RESULT_READ_DATA_SPEED = 2;
    public static final int RESULT_FRAME_TIMESTAMP = 3;

    private MediaInfo() {
    }
}
