/*
 * Gives tests a phone media layer that answers from the real file contents. install registers a
 * media-store provider and a player duration source. put copies an mp3 or mp4 into that store, and
 * read turns a file into Track lists through jcodec's demuxers. The Retriever and Extractor
 * shadows call read once in setDataSource and answer every later query from those lists. The Muxer
 * shadow holds back one sample per track until the next one gives its duration. durationMs is
 * shared by the store row, the player and the retriever, so all three report the same length.
 */
package com.cmcm.start;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.AudioCodecMeta;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.TrackType;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp3.MPEGAudioDemuxer;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.scale.ColorUtil;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start's phone (not a test): its media store (Robolectric's FakeMediaProvider), the step
 * file FILE that puts an mp3 or mp4 there as a user copies one onto a phone, and its media
 * framework on the files' real contents, read with jcodec (pure Java): the metadata retriever
 * (duration, size, pictures), the extractor (an mp4's H.264 and AAC tracks, an mp3's frames), the
 * muxer (an MP4 file of the samples written) and the player's duration.
 */
public final class PhoneMedia {
    private PhoneMedia() {
    }

    /**
     * Store is registered under the media store's authority, so content-resolver calls on
     * MediaStore URIs reach it. The player's duration comes from the file named by the source's
     * dataSource field, and an unreadable file yields no tracks and so 0 ms.
     */
    static void install() {
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The Object cast selects String.valueOf(Object); without it the generic return type
            // could be inferred as char[], and the call would fail at run time.
            File file = new File(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
            return new ShadowMediaPlayer.MediaInfo((int) durationMs(read(file)), 0);
        });
    }

    /** The media store: Robolectric's, where no thumbnail was made yet (a thumbnail query finds none). */
    public static class Store extends ContentProvider {
        /**
         * Every call that is not a thumbnail query is delegated here, to a FakeMediaProvider under
         * its own authority, so it does not clash with the media store authority that Store itself
         * holds.
         */
        private final ContentProvider media = Robolectric.setupContentProvider(FakeMediaProvider.class, "start.media");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // Any URI with a thumbnails path segment gets an empty cursor with the requested
            // columns, so callers find no thumbnail; every other URI is answered by the delegate.
            return uri.getPathSegments().contains("thumbnails") ? new MatrixCursor(projection)
                    : media.query(uri, projection, args, signal);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The five-argument form is folded into the Bundle form, so both entry points pass
            // through the thumbnail check.
            return query(uri, projection, ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
        }

        @Override
        public String getType(Uri uri) {
            return media.getType(uri);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return media.insert(uri, values);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return media.delete(uri, selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return media.update(uri, values, selection, selectionArgs);
        }
    }

    /** The step file FILE: a song or a video copied into the phone's media store. */
    static String put(Context context, File file) throws IOException {
        // The extension test ignores case, so a name like CLIP.MP4 counts as video; a wrong or
        // missing file returns the usage text instead of throwing.
        boolean video = file.getName().toLowerCase().endsWith(".mp4");
        if (!file.isFile() || !video && !file.getName().toLowerCase().endsWith(".mp3")) {
            return "file FILE: an existing .mp3 or .mp4";
        }
        // An unreadable file still gets a row, with duration 0 and no width or height, because
        // read then returns no tracks.
        List<Track> tracks = read(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "audio/mpeg");
        values.put(MediaStore.MediaColumns.DURATION, durationMs(tracks));
        // Each track with a width overwrites WIDTH and HEIGHT, so when there are several video
        // tracks the last one wins.
        for (Track t : tracks) {
            if (t.format.containsKey(MediaFormat.KEY_WIDTH)) {
                values.put(MediaStore.MediaColumns.WIDTH, t.format.getInteger(MediaFormat.KEY_WIDTH));
                values.put(MediaStore.MediaColumns.HEIGHT, t.format.getInteger(MediaFormat.KEY_HEIGHT));
            }
        }
        if (!video) {
            values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        }
        // The provider chooses the row's DATA path on insert; the file is copied to that path
        // afterwards, not before.
        Uri uri = context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        File copy;
        // The new row's DATA column is read back to learn where the provider expects the file, and
        // the cursor is closed before copying.
        try (Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            copy = new File(row.getString(0));
        }
        // Parent folders are created first because Files.copy does not create them, and Files.copy
        // throws an IOException if a file already exists at that path.
        copy.getParentFile().mkdirs();
        Files.copy(file.toPath(), copy.toPath());
        return "(on the phone: " + copy + ", " + uri + ", " + durationMs(tracks) + " ms)";
    }

    /** One track of a file: its format and its samples in order. */
    static final class Track {
        final MediaFormat format = new MediaFormat();
        final List<Packet> samples = new ArrayList<>();

        long timeUs(int i) {
            // Presentation time in seconds is turned into rounded microseconds; e.g. 1.0235 s
            // gives 1023500.
            return Math.round(samples.get(i).getPtsD() * 1e6);
        }
    }

    /** The tracks of an mp4 (video and sound) or an mp3; none for what it can't read. */
    static List<Track> read(File file) {
        List<Track> tracks = new ArrayList<>();
        try (SeekableByteChannel in = NIOUtils.readableChannel(file)) {
            // Only the .mp3 extension selects the MPEG audio demuxer; every other name, .mp4
            // included, goes to the MP4 demuxer.
            boolean mp3 = file.getName().toLowerCase().endsWith(".mp3");
            List<? extends DemuxerTrack> found = mp3 ? new MPEGAudioDemuxer(in).getAudioTracks()
                    : MP4Demuxer.createMP4Demuxer(in).getTracks();
            for (DemuxerTrack d : found) {
                DemuxerTrackMeta meta = d.getMeta();
                // Tracks other than video and audio are skipped, so indices into the returned list
                // count only these two kinds.
                if (meta.getType() != TrackType.VIDEO && meta.getType() != TrackType.AUDIO) {
                    continue;
                }
                Track t = new Track();
                // Codecs other than H.264, AAC and MP3 get application/ plus the codec name, which
                // Muxer.addTrack treats as AAC audio because it does not start with video/.
                t.format.setString(MediaFormat.KEY_MIME, meta.getCodec() == Codec.H264 ? "video/avc"
                        : meta.getCodec() == Codec.AAC ? "audio/mp4a-latm" : meta.getCodec() == Codec.MP3
                        ? "audio/mpeg" : "application/" + meta.getCodec());
                if (meta.getVideoCodecMeta() != null) {
                    t.format.setInteger(MediaFormat.KEY_WIDTH, meta.getVideoCodecMeta().getSize().getWidth());
                    t.format.setInteger(MediaFormat.KEY_HEIGHT, meta.getVideoCodecMeta().getSize().getHeight());
                }
                if (meta.getAudioCodecMeta() != null) {
                    t.format.setInteger(MediaFormat.KEY_SAMPLE_RATE, meta.getAudioCodecMeta().getSampleRate());
                    t.format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, meta.getAudioCodecMeta().getChannelCount());
                }
                double end = 0;
                // Every frame is read up front and its data cloned, because the channel is closed
                // when this method returns and Extractor and Retriever read the samples later.
                for (Packet p; (p = d.nextFrame()) != null; ) {
                    t.samples.add(Packet.createPacketWithData(p, NIOUtils.clone(p.getData())));
                    // The duration is the latest end time (pts plus frame duration) over all
                    // frames, not the last pts; e.g. frames at 0, 0.5 and 1.0 s lasting 0.5 s each
                    // give 1.5 s, stored as 1500000 µs.
                    end = Math.max(end, p.getPtsD() + p.getDurationD());
                }
                t.format.setLong(MediaFormat.KEY_DURATION, Math.round(end * 1e6));
                tracks.add(t);
            }
        } catch (IOException | RuntimeException unreadable) {
            // Any read or parse failure discards tracks already read, so callers get either all
            // tracks or none.
            tracks.clear();
        }
        return tracks;
    }

    /**
     * Takes the longest track in µs and truncates it to ms; e.g. 10000000 and 10023900 µs give
     * 10023, and no tracks give 0.
     */
    static long durationMs(List<Track> tracks) {
        long us = 0;
        for (Track t : tracks) {
            us = Math.max(us, t.format.getLong(MediaFormat.KEY_DURATION));
        }
        return us / 1000;
    }

    /** The phone's metadata retriever: the file's duration, size and its picture at a time. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private File file;
        /**
         * Empty until setDataSource succeeds, so earlier queries report duration 0 and no video.
         */
        private List<Track> tracks = new ArrayList<>();

        @Implementation
        @Override
        protected void setDataSource(String path) {
            // file is kept because getFrameAtTime reopens it for decoding. A failed read leaves
            // both fields set to the new path and an empty list when the exception is thrown.
            file = new File(path);
            tracks = read(file);
            if (tracks.isEmpty()) {
                throw new IllegalArgumentException("can't read " + path);
            }
        }

        @Implementation
        @Override
        protected String extractMetadata(int key) {
            // The last track with a width is taken as the video track. A null result means no
            // video, and every video-only key then returns null.
            MediaFormat video = null;
            for (Track t : tracks) {
                video = t.format.containsKey(MediaFormat.KEY_WIDTH) ? t.format : video;
            }
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(durationMs(tracks));
                case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                    return video == null ? null : "yes";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return video == null ? null : String.valueOf(video.getInteger(MediaFormat.KEY_WIDTH));
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return video == null ? null : String.valueOf(video.getInteger(MediaFormat.KEY_HEIGHT));
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                    // Rotation is never read from the file, so any video reports 0.
                    return video == null ? null : "0";
                default:
                    return null;
            }
        }

        /**
         * The picture at timeUs: the key picture nearest it for OPTION_CLOSEST_SYNC, else the key
         * picture at or before it; null for a file without video.
         */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // Negative times clamp to 0 and are turned into seconds, the unit of jcodec packet
            // times; e.g. 2500000 µs becomes 2.5 s.
            double second = Math.max(0, timeUs) / 1e6;
            double nearest = Double.MAX_VALUE;
            for (Track t : tracks) {
                for (Packet p : t.samples) {
                    // Only key frames of tracks with a width are compared. The strict less-than
                    // keeps the first frame scanned when two are equally near, and with no video
                    // key frame nearest stays Double.MAX_VALUE.
                    if (t.format.containsKey(MediaFormat.KEY_WIDTH) && p.isKeyFrame()
                            && Math.abs(p.getPtsD() - second) < Math.abs(nearest - second)) {
                        nearest = p.getPtsD();
                    }
                }
            }
            try (SeekableByteChannel in = NIOUtils.readableChannel(file)) {
                // Only OPTION_CLOSEST_SYNC seeks to the nearest key frame's time; every other
                // option seeks to the requested second and lets seekToSecondSloppy pick the frame.
                Picture yuv = FrameGrab.createFrameGrab(in).seekToSecondSloppy(option == MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        ? nearest : second).getNativeFrame();
                if (yuv == null) {
                    return null;
                }
                Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
                ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
                // The cropped size is the visible picture, but rows are stepped at the full width
                // yuv.getWidth(), because the RGB plane is laid out at the uncropped width.
                int w = yuv.getCroppedWidth();
                int h = yuv.getCroppedHeight();
                byte[] px = rgb.getPlaneData(0);
                int[] colors = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        // Three bytes per pixel; e.g. pixel x=2, y=1 in a 1920-wide plane starts
                        // at (1*1920+2)*3 = 5766.
                        int i = (y * yuv.getWidth() + x) * 3;
                        // jcodec keeps samples as signed bytes shifted by -128, so adding 128
                        // restores 0..255 before each channel is packed into an opaque ARGB int.
                        colors[y * w + x] = 0xff000000 | (px[i] + 128) << 16 | (px[i + 1] + 128) << 8 | (px[i + 2] + 128);
                    }
                }
                return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
            } catch (Exception noPicture) {
                return null;
            }
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            // The no-argument form returns the key frame nearest time 0.
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }

        @Implementation
        protected void release() {
        }
    }

    /** The phone's extractor: the file's tracks, and the samples of the selected one. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        private List<Track> tracks = new ArrayList<>();
        private Track selected;
        /**
         * Index of the current sample in selected: selectTrack resets it, and seekTo and advance
         * move it.
         */
        private int at;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            tracks = read(new File(path));
            if (tracks.isEmpty()) {
                throw new IllegalArgumentException("can't read " + path);
            }
        }

        @Implementation
        @Override
        protected int getTrackCount() {
            return tracks.size();
        }

        @Implementation
        @Override
        protected MediaFormat getTrackFormat(int index) {
            // A copy is returned, so callers changing it do not alter the stored track format.
            return new MediaFormat(tracks.get(index).format);
        }

        @Implementation
        @Override
        protected void selectTrack(int index) {
            // Only one track is selected at a time; selecting another replaces it and restarts at
            // its first sample.
            selected = tracks.get(index);
            at = 0;
        }

        @Implementation
        @Override
        protected void unselectTrack(int index) {
            // Unselecting any track other than the selected one leaves the selection unchanged.
            selected = tracks.get(index) == selected ? null : selected;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // Walks to the last sample whose time is at or before timeUs; e.g. samples at 0, 33333
            // and 66667 µs with timeUs 50000 stop at index 1, and a time before the first sample
            // stays at 0.
            for (at = 0; selected != null && at + 1 < selected.samples.size() && selected.timeUs(at + 1) <= timeUs; at++) {
            }
            // Only SEEK_TO_PREVIOUS_SYNC steps back to the nearest key frame, or to index 0 if
            // there is none.
            while (selected != null && mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC && at > 0 && !selected.samples.get(at).isKeyFrame()) {
                at--;
            }
        }

        private boolean has() {
            // False with no selection or past the last sample; the sample getters then return -1
            // or 0.
            return selected != null && at < selected.samples.size();
        }

        @Implementation
        @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (!has()) {
                return -1;
            }
            // A duplicate is read, so the stored sample's position is untouched and the same
            // sample can be read again.
            ByteBuffer data = selected.samples.get(at).getData().duplicate();
            int size = data.remaining();
            // The buffer is cleared, filled from offset, then limited to offset+size and rewound
            // to offset, so the caller sees exactly this sample. A sample larger than the room
            // left throws BufferOverflowException.
            buffer.clear();
            buffer.position(offset);
            buffer.put(data);
            buffer.limit(offset + size);
            buffer.position(offset);
            return size;
        }

        @Implementation
        protected long getSampleTime() {
            return has() ? selected.timeUs(at) : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            return has() && selected.samples.get(at).isKeyFrame() ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        @Override
        protected int getSampleTrackIndex() {
            return has() ? tracks.indexOf(selected) : -1;
        }

        @Implementation
        @Override
        protected boolean advance() {
            // The index moves even past the end; advance then returns false and readSampleData
            // returns -1.
            at++;
            return has();
        }

        @Implementation
        protected void release() {
        }
    }

    /** The phone's muxer: an MP4 file of the H.264, AAC or MP3 samples written to it. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private SeekableByteChannel out;
        private MP4Muxer mp4;
        private final List<MediaFormat> formats = new ArrayList<>();
        private final List<MuxerTrack> tracks = new ArrayList<>();
        /** Each track's sample waiting for the next one, which gives its duration. */
        private final List<Packet> held = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // The format argument is ignored, so the output is an MP4 file whatever the caller
            // asks for.
            out = NIOUtils.writableChannel(new File(path));
            mp4 = MP4Muxer.createMP4MuxerToChannel(out);
        }

        /**
         * The hint is dropped, so the written file carries no rotation.
         */
        @Implementation
        protected void setOrientationHint(int degrees) {
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            String mime = format.getString(MediaFormat.KEY_MIME);
            // A video/ MIME becomes an H.264 track of the format's size. Any other MIME is audio:
            // MP3 for audio/mpeg, otherwise AAC, described as 16-bit signed little-endian samples
            // at the format's rate and channel count.
            if (mime.startsWith("video/")) {
                tracks.add(mp4.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(
                        new Size(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)),
                        ColorSpace.YUV420)));
            } else {
                tracks.add(mp4.addAudioTrack(mime.equals("audio/mpeg") ? Codec.MP3 : Codec.AAC,
                        AudioCodecMeta.fromAudioFormat(new AudioFormat(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), 16,
                                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), true, false))));
            }
            // formats, held and tracks grow together, so the returned index names the same entry
            // in all three; addTrack must precede writeSampleData for that index.
            formats.add(format);
            held.add(null);
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) throws IOException {
            // A duplicate narrowed to the sample leaves the caller's position and limit alone; its
            // bytes are cloned because the caller may reuse the buffer.
            ByteBuffer copy = data.duplicate();
            copy.position(info.offset);
            copy.limit(info.offset + info.size);
            // each track's samples in its own timescale: a sound track's is its sample rate
            MediaFormat format = formats.get(track);
            // Video uses microseconds; e.g. audio at 46440 µs and 44100 Hz gets pts
            // 46440*44100/1000000 = 2048 after integer division.
            int scale = format.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? format.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 1000000;
            Packet next = Packet.createPacket(NIOUtils.clone(copy), info.presentationTimeUs * scale / 1000000, scale, 0, 0,
                    (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 ? Packet.FrameType.KEY : Packet.FrameType.INTER, null);
            // The previous sample on this track is written now, because this one's pts gives its
            // duration; this one waits for the next.
            flush(track, next.getPts());
            held.set(track, next);
        }

        private void flush(int track, long nextPts) throws IOException {
            Packet last = held.get(track);
            if (last != null) {
                // The duration is the pts gap, at least 1, so equal or falling times still give a
                // positive duration; e.g. pts 1024 then 2048 gives 1024.
                last.setDuration(Math.max(1, nextPts - last.getPts()));
                tracks.get(track).addFrame(last);
            }
        }

        @Implementation
        protected void stop() throws IOException {
            for (int i = 0; i < tracks.size(); i++) {
                Packet last = held.get(i);
                // The last held sample gets 23 ms in its own timescale, e.g. 44100*23/1000 = 1014
                // ticks at 44100 Hz or 23000 for video. A track with nothing written is skipped.
                flush(i, last == null ? 0 : last.getPts() + last.getTimescale() * 23 / 1000);
                held.set(i, null);
            }
            // finish writes the MP4 index through the channel, so it must run before the channel
            // is closed.
            mp4.finish();
            out.close();
        }

        @Implementation
        protected void release() {
        }
    }
}
