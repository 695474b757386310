/*
 * openFile opens a buffered reader, parses the RIFF header into a WavFileHeader, and leaves the
 * stream at the PCM bytes; readData then streams raw bytes until closeFile. The DataInputStream is
 * shared state. Opening again closes the previous stream, and a parse failure closes it before
 * rethrowing, so a failed open leaves no stream behind. readHeader walks the sub-chunks in file
 * order and requires "fmt " before "data".
 */
package com.ralviria.recordlib.service.model.wav;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Opens a WAV file and reads its header; the stream is then at the first byte of the PCM data.
 * Sub-chunks other than "fmt " and "data" (such as "LIST") are skipped.
 */
public class WavFileReader {
    private DataInputStream mDataInputStream;
    private WavFileHeader mWavFileHeader;

    public void openFile(String filePath) throws IOException {
        if (mDataInputStream != null) {
            closeFile();
        }
        mDataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
        // Cleared first so a failed open leaves no header from the previous file.
        mWavFileHeader = null;
        try {
            mWavFileHeader = readHeader();
        } catch (IOException e) {
            closeFile();
            throw e;
        }
    }

    public WavFileHeader getWavFileHeader() {
        return mWavFileHeader;
    }

    /** Reads up to len bytes of PCM data; returns the count read, or -1 at the end of the file. */
    public int readData(byte[] buf, int off, int len) throws IOException {
        if (mDataInputStream == null) {
            return -1;
        }
        // Delegates to the stream, so it may return fewer than len bytes; callers loop until -1.
        return mDataInputStream.read(buf, off, len);
    }

    public void closeFile() throws IOException {
        if (mDataInputStream != null) {
            mDataInputStream.close();
            // Nulling the field lets closeFile be called twice and makes readData return -1
            // afterwards.
            mDataInputStream = null;
        }
    }

    private WavFileHeader readHeader() throws IOException {
        WavFileHeader header = new WavFileHeader();
        header.mChunkID = readId();
        header.mChunkSize = readInt();
        header.mFormat = readId();
        if (!"RIFF".equals(header.mChunkID) || !"WAVE".equals(header.mFormat)) {
            throw new IOException("not a WAV file");
        }
        boolean hasFormat = false;
        // Loops until "data" is met. A file that ends first makes readFully throw EOFException,
        // which openFile answers by closing the stream and rethrowing.
        while (true) {
            String id = readId();
            int size = readInt();
            if ("fmt ".equals(id)) {
                header.mSubChunk1ID = id;
                header.mSubChunk1Size = size;
                header.mAudioFormat = readShort();
                header.mNumChannel = readShort();
                header.mSampleRate = readInt();
                header.mByteRate = readInt();
                header.mBlockAlign = readShort();
                header.mBitsPerSample = readShort();
                // Skips fmt extension bytes beyond the 16 standard ones; a size of 18 skips 2. A
                // size of 16 or less skips nothing.
                skip(size - 16);
                hasFormat = true;
            } else if ("data".equals(id)) {
                if (!hasFormat) {
                    throw new IOException("WAV data before its format");
                }
                header.mSubChunk2ID = id;
                header.mSubChunk2Size = size;
                return header;
            } else {
                // Chunks are padded to an even size.
                skip(size + (size & 1));
            }
        }
    }

    private String readId() throws IOException {
        byte[] id = new byte[4];
        mDataInputStream.readFully(id);
        return new String(id, "US-ASCII");
    }

    private int readInt() throws IOException {
        // WAV integers are little-endian, but DataInputStream reads big-endian, so the bytes are
        // swapped. For example, bytes 44 AC 00 00 read as 0x44AC0000 and become 0x0000AC44, which
        // is 44100.
        return Integer.reverseBytes(mDataInputStream.readInt());
    }

    private short readShort() throws IOException {
        return Short.reverseBytes(mDataInputStream.readShort());
    }

    private void skip(int count) throws IOException {
        if (count > 0) {
            // Uses readFully so a short file throws EOFException instead of stopping early. It
            // allocates a buffer of count bytes each time.
            mDataInputStream.readFully(new byte[count]);
        }
    }
}
