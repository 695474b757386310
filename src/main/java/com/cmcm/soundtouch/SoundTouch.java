package com.cmcm.soundtouch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The voice changer of the short video editor: shifts the pitch of a 16-bit PCM WAV file by a
 * number of semitones and keeps its length. The sound is first stretched in time by the pitch
 * ratio (overlap-add of Hann windowed frames, shorter frames for speech) and then resampled back
 * to its length, which raises or lowers every frequency by that ratio.
 */
public class SoundTouch {
    private float pitchSemiTones;
    private boolean speech;

    public static SoundTouch createInstance() {
        return new SoundTouch();
    }

    /** The pitch change in semitones: 3 raises the voice three semitones, -3 lowers it. */
    public void setPitch(float semiTones) {
        pitchSemiTones = semiTones;
    }

    /** Speech takes shorter frames, which keeps the syllables clear. */
    public void setSpeech(boolean speech) {
        this.speech = speech;
    }

    /** Writes the changed sound of the WAV file at input to output; 0 when done, -1 when it can't. */
    public int processFile(String input, String output) {
        try {
            byte[] file = readAll(new File(input));
            ByteBuffer in = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
            if (file.length < 12 || in.getInt(0) != 0x46464952 || in.getInt(8) != 0x45564157) {
                return -1;
            }
            int channels = 0;
            int sampleRate = 0;
            int bits = 0;
            int dataOffset = -1;
            int dataSize = 0;
            for (int pos = 12; pos + 8 <= file.length; ) {
                int id = in.getInt(pos);
                int size = in.getInt(pos + 4);
                if (id == 0x20746d66) {
                    channels = in.getShort(pos + 10);
                    sampleRate = in.getInt(pos + 12);
                    bits = in.getShort(pos + 22);
                } else if (id == 0x61746164) {
                    dataOffset = pos + 8;
                    dataSize = Math.min(size, file.length - dataOffset);
                    break;
                }
                pos += 8 + size + (size & 1);
            }
            if (dataOffset < 0 || bits != 16 || channels <= 0 || sampleRate <= 0) {
                return -1;
            }
            int frames = dataSize / (2 * channels);
            float ratio = (float) Math.pow(2, pitchSemiTones / 12.0);
            short[] out = new short[frames * channels];
            for (int ch = 0; ch < channels; ch++) {
                float[] samples = new float[frames];
                for (int i = 0; i < frames; i++) {
                    samples[i] = in.getShort(dataOffset + (i * channels + ch) * 2);
                }
                float[] shifted = resample(stretch(samples, ratio, sampleRate), frames, ratio);
                for (int i = 0; i < frames; i++) {
                    out[i * channels + ch] = (short) Math.max(-32768, Math.min(32767, Math.round(shifted[i])));
                }
            }
            writeWav(new File(output), out, channels, sampleRate);
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** The sound made ratio times as long, its pitch kept. */
    private float[] stretch(float[] samples, float ratio, int sampleRate) {
        int frame = Math.max(64, sampleRate * (speech ? 20 : 50) / 1000);
        int synthesisHop = frame / 2;
        float analysisHop = synthesisHop / ratio;
        int length = Math.round(samples.length * ratio) + frame;
        float[] out = new float[length];
        float[] weight = new float[length];
        float[] window = new float[frame];
        for (int i = 0; i < frame; i++) {
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / frame));
        }
        for (int k = 0; ; k++) {
            int from = Math.round(k * analysisHop);
            int to = k * synthesisHop;
            if (from >= samples.length || to + frame > length) {
                break;
            }
            for (int i = 0; i < frame && from + i < samples.length; i++) {
                out[to + i] += samples[from + i] * window[i];
                weight[to + i] += window[i];
            }
        }
        for (int i = 0; i < length; i++) {
            if (weight[i] > 1e-3f) {
                out[i] /= weight[i];
            }
        }
        return out;
    }

    /** The stretched sound read ratio samples a step, back to frames samples (linear between samples). */
    private static float[] resample(float[] samples, int frames, float ratio) {
        float[] out = new float[frames];
        for (int i = 0; i < frames; i++) {
            float pos = i * ratio;
            int index = Math.min((int) pos, samples.length - 1);
            float frac = pos - (int) pos;
            float next = samples[Math.min(index + 1, samples.length - 1)];
            out[i] = samples[index] + (next - samples[index]) * frac;
        }
        return out;
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream stream = new FileInputStream(file)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = stream.read(chunk)) > 0) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toByteArray();
        }
    }

    private static void writeWav(File file, short[] samples, int channels, int sampleRate) throws IOException {
        int dataSize = samples.length * 2;
        ByteBuffer buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0x46464952).putInt(36 + dataSize).putInt(0x45564157);
        buffer.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        buffer.putInt(0x61746164).putInt(dataSize);
        for (short sample : samples) {
            buffer.putShort(sample);
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            stream.write(buffer.array());
        }
    }
}
