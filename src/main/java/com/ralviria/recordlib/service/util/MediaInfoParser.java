package com.ralviria.recordlib.service.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * What a media file holds: whether it has a video track, that track's format, size and rotation,
 * and the file's duration (ms). initDataSource reads the file; until then it holds nothing.
 */
public class MediaInfoParser {
    private MediaFormat videoFormat;
    private int rotation;
    private long durationMs;

    public void initDataSource(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationMs = Math.max(durationMs, format.getLong(MediaFormat.KEY_DURATION) / 1000L);
                }
                if (videoFormat == null && mime != null && mime.startsWith("video/")) {
                    videoFormat = format;
                }
            }
        } finally {
            extractor.release();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            rotation = r == null ? 0 : Integer.parseInt(r);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null) {
                durationMs = Math.max(durationMs, Long.parseLong(d));
            }
        } catch (RuntimeException e) {
            // no metadata: the track values stand
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to free
            }
        }
    }

    public boolean hasVideo() {
        return videoFormat != null;
    }

    public MediaFormat getVideoFormat() {
        return videoFormat;
    }

    /** {width, height} of the format, {0, 0} for none. */
    public int[] getVideoSize(MediaFormat format) {
        if (format == null || !format.containsKey(MediaFormat.KEY_WIDTH) || !format.containsKey(MediaFormat.KEY_HEIGHT)) {
            return new int[]{0, 0};
        }
        return new int[]{format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)};
    }

    /** The degrees the video is to be turned when shown (0, 90, 180 or 270). */
    public int getVideoRotation() {
        return rotation;
    }

    public long getDurations() {
        return durationMs;
    }
}
