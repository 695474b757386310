package com.ralviria.recordlib.service.model.wav;

/**
 * The canonical 44-byte header of a PCM WAV file: the RIFF chunk, the "fmt " sub-chunk with the
 * audio format, channels, sample rate and sample width, and the size of the "data" sub-chunk.
 */
public class WavFileHeader {

    public String mChunkID = "RIFF";
    public int mChunkSize;
    public String mFormat = "WAVE";
    public String mSubChunk1ID = "fmt ";
    public int mSubChunk1Size = 16;
    public short mAudioFormat = 1;
    public short mNumChannel;
    public int mSampleRate;
    public int mByteRate;
    public short mBlockAlign;
    public short mBitsPerSample;
    public String mSubChunk2ID = "data";
    public int mSubChunk2Size;
}
