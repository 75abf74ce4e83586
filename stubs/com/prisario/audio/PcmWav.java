/*
 * Stand-in for part of the native audio codec library of com.prisario.audio (not served by any
 * registry): reading and writing of PCM WAV files (and of MP3 through Mp3), shared by the other
 * classes of this package.
 */
package com.prisario.audio;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads PCM WAV files (recognised by their RIFF/WAVE content, 8, 16, 24 or 32 bit integer) and
 * MP3 files (through their decoded copy) as 16-bit samples, and writes 16-bit PCM WAV files whose
 * header is completed on close, or MP3 files.
 */
final class PcmWav {

    private PcmWav() {
    }

    /**
     * An open WAV source delivering interleaved 16-bit samples.
     */
    static final class Reader implements Closeable {
        final RandomAccessFile file;
        final int sampleRate;
        final int channels;
        final int bitsPerSample;
        final long dataStart;
        final long dataLength;
        final long totalFrames;
        long frame;

        Reader(RandomAccessFile file, int sampleRate, int channels, int bitsPerSample, long dataStart, long dataLength) {
            this.file = file;
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bitsPerSample = bitsPerSample;
            this.dataStart = dataStart;
            this.dataLength = dataLength;
            this.totalFrames = dataLength / ((long) channels * (bitsPerSample / 8));
        }

        /**
         * Length in milliseconds.
         */
        long durationMs() {
            return totalFrames * 1000L / sampleRate;
        }

        void seekFrame(long target) throws IOException {
            frame = Math.max(0, Math.min(target, totalFrames));
            file.seek(dataStart + frame * channels * (bitsPerSample / 8));
        }

        /**
         * Reads up to frames frames into out (interleaved), returns the frames read, 0 at the end.
         */
        int read(short[] out, int frames) throws IOException {
            int n = (int) Math.min(frames, totalFrames - frame);
            if (n <= 0) {
                return 0;
            }
            int bytesPer = bitsPerSample / 8;
            byte[] raw = new byte[n * channels * bytesPer];
            file.readFully(raw);
            int count = n * channels;
            for (int i = 0; i < count; i++) {
                int p = i * bytesPer;
                switch (bytesPer) {
                    case 1:
                        out[i] = (short) (((raw[p] & 0xff) - 128) << 8);
                        break;
                    case 2:
                        out[i] = (short) ((raw[p] & 0xff) | (raw[p + 1] << 8));
                        break;
                    case 3:
                        out[i] = (short) ((raw[p + 1] & 0xff) | (raw[p + 2] << 8));
                        break;
                    default:
                        out[i] = (short) ((raw[p + 2] & 0xff) | (raw[p + 3] << 8));
                        break;
                }
            }
            frame += n;
            return n;
        }

        @Override
        public void close() throws IOException {
            file.close();
        }
    }

    /**
     * Opens path as a PCM WAV source (an MP3 file through its decoded copy), or returns null when
     * the file is missing or is neither.
     */
    static Reader open(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            byte[] head = new byte[12];
            file.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
                file.close();
                File mp3 = Mp3.decoded(path);
                return mp3 != null ? open(mp3.getPath()) : null;
            }
            int format = -1;
            int channels = 0;
            int sampleRate = 0;
            int bits = 0;
            byte[] chunk = new byte[8];
            while (file.getFilePointer() + 8 <= file.length()) {
                file.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = readIntLE(chunk, 4) & 0xffffffffL;
                long start = file.getFilePointer();
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[(int) Math.min(size, 40)];
                    file.readFully(fmt);
                    format = (fmt[0] & 0xff) | ((fmt[1] & 0xff) << 8);
                    channels = (fmt[2] & 0xff) | ((fmt[3] & 0xff) << 8);
                    sampleRate = readIntLE(fmt, 4);
                    bits = (fmt[14] & 0xff) | ((fmt[15] & 0xff) << 8);
                    if (format == 0xfffe && fmt.length >= 26) {
                        // WAVE_FORMAT_EXTENSIBLE: the sub-format GUID starts with the real tag.
                        format = (fmt[24] & 0xff) | ((fmt[25] & 0xff) << 8);
                    }
                } else if ("data".equals(id)) {
                    boolean valid = format == 1 && channels > 0 && sampleRate > 0
                            && (bits == 8 || bits == 16 || bits == 24 || bits == 32);
                    if (!valid) {
                        file.close();
                        return null;
                    }
                    // A streaming writer may leave the size unset: take what the file holds.
                    long available = file.length() - start;
                    long length = size == 0 || size > available ? available : size;
                    Reader reader = new Reader(file, sampleRate, channels, bits, start, length);
                    reader.seekFrame(0);
                    return reader;
                }
                file.seek(start + size + (size & 1));
            }
            file.close();
        } catch (IOException e) {
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * A 16-bit PCM WAV output, whose header sizes are written on close, or an MP3 output.
     */
    static final class Writer implements Closeable {
        final RandomAccessFile file;
        final Mp3.Encoder mp3;
        final int sampleRate;
        final int channels;
        long dataBytes;

        Writer(String path, int sampleRate, int channels) throws IOException {
            this.file = new RandomAccessFile(path, "rw");
            this.mp3 = null;
            this.sampleRate = sampleRate;
            this.channels = channels;
            file.setLength(0);
            file.write(header(sampleRate, channels, 0));
        }

        /** An MP3 output at the bit rate (bits or kilobits per second; not positive: 128 kbps). */
        Writer(String path, int sampleRate, int channels, int bitRate) throws IOException {
            this.file = null;
            this.mp3 = new Mp3.Encoder(path, sampleRate, channels, bitRate);
            this.sampleRate = sampleRate;
            this.channels = channels;
        }

        void write(short[] samples, int count) throws IOException {
            byte[] raw = new byte[count * 2];
            for (int i = 0; i < count; i++) {
                raw[i * 2] = (byte) samples[i];
                raw[i * 2 + 1] = (byte) (samples[i] >> 8);
            }
            writeBytes(raw, raw.length);
        }

        void writeBytes(byte[] raw, int length) throws IOException {
            if (mp3 != null) {
                mp3.write(raw, length);
            } else {
                file.write(raw, 0, length);
            }
            dataBytes += length;
        }

        /**
         * Rewrites the header with the current sizes (an MP3 output has none).
         */
        void updateHeader() throws IOException {
            if (mp3 != null) {
                return;
            }
            long pos = file.getFilePointer();
            file.seek(0);
            file.write(header(sampleRate, channels, dataBytes));
            file.seek(pos);
        }

        @Override
        public void close() throws IOException {
            if (mp3 != null) {
                mp3.close();
                return;
            }
            try {
                updateHeader();
            } finally {
                file.close();
            }
        }
    }

    static byte[] header(int sampleRate, int channels, long dataBytes) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        writeIntLE(h, 4, (int) (36 + dataBytes));
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        writeIntLE(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        writeIntLE(h, 24, sampleRate);
        writeIntLE(h, 28, sampleRate * channels * 2);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        put(h, 36, "data");
        writeIntLE(h, 40, (int) dataBytes);
        return h;
    }

    private static void put(byte[] b, int off, String s) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    static int readIntLE(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }

    static void writeIntLE(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    /**
     * Maps interleaved frames from one channel count to another: fewer channels average, more
     * channels repeat the source channels in turn.
     */
    static short[] remix(short[] in, int frames, int inChannels, int outChannels) {
        if (inChannels == outChannels) {
            return in;
        }
        short[] out = new short[frames * outChannels];
        for (int f = 0; f < frames; f++) {
            if (outChannels < inChannels) {
                for (int c = 0; c < outChannels; c++) {
                    int sum = 0;
                    int n = 0;
                    for (int s = c; s < inChannels; s += outChannels) {
                        sum += in[f * inChannels + s];
                        n++;
                    }
                    out[f * outChannels + c] = (short) (sum / n);
                }
            } else {
                for (int c = 0; c < outChannels; c++) {
                    out[f * outChannels + c] = in[f * inChannels + (c % inChannels)];
                }
            }
        }
        return out;
    }

    static short clip(float v) {
        if (v > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        }
        if (v < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) Math.round(v);
    }

    /**
     * True when path (followed through links such as /proc/self/fd/N) names a .mp3 file.
     */
    static boolean isMp3Path(String path) {
        if (path == null) {
            return false;
        }
        String name = path;
        try {
            name = new File(path).getCanonicalPath();
        } catch (IOException ignored) {
        }
        return name.toLowerCase(java.util.Locale.ROOT).endsWith(".mp3");
    }
}
