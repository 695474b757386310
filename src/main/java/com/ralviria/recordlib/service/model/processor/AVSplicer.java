/*
 * Fits a background track held in a PCM WAV file to a video's length and writes the result as a
 * new WAV file. genWavByVidDuration walks the input's chunks to find the format block and the
 * start and size of the sound data. It then turns the duration into a whole number of sample
 * blocks and reads at most that many bytes. write builds a fresh header and writes that sound over
 * and over until the wanted length is reached.
 */
package com.ralviria.recordlib.service.model.processor;

import android.content.Context;

import com.ralviria.recordlib.service.util.MediaRecHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Joins a short video's sound to its picture. genWavByVidDuration fits a PCM WAV file (the
 * background music) to the video's length: a longer sound is cut, a shorter one repeated from its
 * start until the length is filled.
 */
public class AVSplicer {
    private final Context mContext;
    private final int mMode;
    private final MediaRecHelper mMediaRecHelper;

    public AVSplicer(Context context, int mode, MediaRecHelper mediaRecHelper) {
        mContext = context;
        mMode = mode;
        mMediaRecHelper = mediaRecHelper;
    }

    /**
     * Writes to output the sound of the WAV file input, cut or repeated to durationUs
     * microseconds; false when input is not a PCM WAV file or can't be read or written.
     */
    public boolean genWavByVidDuration(long durationUs, String input, String output) {
        if (input == null || output == null || durationUs <= 0) {
            return false;
        }
        try (RandomAccessFile in = new RandomAccessFile(new File(input), "r")) {
            byte[] header = new byte[12];
            in.readFully(header);
            ByteBuffer riff = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // The first and third little-endian words of the 12-byte header must hold the file's
            // two marks; otherwise the input is not taken as a WAV file.
            if (riff.getInt(0) != 0x46464952 || riff.getInt(8) != 0x45564157) {
                return false;
            }
            byte[] fmt = null;
            long dataOffset = -1;
            long dataSize = 0;
            byte[] chunk = new byte[8];
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(chunk);
                ByteBuffer head = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN);
                int id = head.getInt(0);
                // Chunk sizes are unsigned 32-bit values, so they are masked into a long.
                long size = head.getInt(4) & 0xFFFFFFFFL;
                if (id == 0x20746d66) {
                    fmt = new byte[(int) size];
                    in.readFully(fmt);
                    // Chunks are padded to an even length, so an odd-sized one is followed by one
                    // byte to skip; the seek for skipped chunks below adds the same byte.
                    if ((size & 1) != 0) {
                        in.skipBytes(1);
                    }
                } else if (id == 0x61746164) {
                    dataOffset = in.getFilePointer();
                    // A file that is cut short keeps only the sound bytes it really has.
                    dataSize = Math.min(size, in.length() - dataOffset);
                    break;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            if (fmt == null || fmt.length < 16 || dataOffset < 0) {
                return false;
            }
            ByteBuffer format = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
            int byteRate = format.getInt(8);
            int blockAlign = format.getShort(12);
            if (byteRate <= 0 || blockAlign <= 0) {
                return false;
            }
            // For example, 2,500,000 µs at 176,400 bytes a second with 4-byte blocks gives 441,000
            // bytes, and 10,000 µs at 8,000 bytes a second with 3-byte blocks gives 80, rounded
            // down to 78.
            long wanted = durationUs * byteRate / 1000000L / blockAlign * blockAlign;
            byte[] sound = new byte[(int) Math.min(dataSize, wanted)];
            in.seek(dataOffset);
            in.readFully(sound);
            return write(new File(output), fmt, sound, wanted);
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static boolean write(File file, byte[] fmt, byte[] sound, long length) throws IOException {
        // With no sound bytes the loop below could never advance.
        if (sound.length == 0 && length > 0) {
            return false;
        }
        ByteBuffer header = ByteBuffer.allocate(20 + fmt.length + 8).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(0x46464952).putInt((int) (4 + 8 + fmt.length + 8 + length)).putInt(0x45564157);
        header.putInt(0x20746d66).putInt(fmt.length).put(fmt);
        header.putInt(0x61746164).putInt((int) length);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(header.array(), 0, header.position());
            long written = 0;
            while (written < length) {
                // For example, 300 bytes of sound for a length of 700 are written as 300, then
                // 300, then 100.
                int n = (int) Math.min(sound.length, length - written);
                out.write(sound, 0, n);
                written += n;
            }
        }
        return true;
    }
}
