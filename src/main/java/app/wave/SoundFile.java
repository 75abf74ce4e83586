/*
 * Opens a PCM WAV file and reads its format and data chunk. It then finds the loudest sample in
 * each frame of samplesPerFrame sample frames, so the wave can be drawn. It also joins clips of
 * this file, or of other SoundFiles with the same format, into a new WAV. create runs readHeader,
 * which walks the RIFF chunks and sets dataOffset, dataLength and numFrames, before readGains,
 * which needs those fields. Clip positions are byte counts into the data, made from milliseconds
 * by valueAt. writeTo sizes all clips first, so the 44-byte header can go out before their bytes.
 */
package app.wave;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import sound.AudioClip;

/**
 * A PCM WAV file opened for editing: its format, its samples cut into frames of samplesPerFrame
 * samples with one gain (loudest sample) per frame, and writing of clips of it into a new WAV
 * file. Positions passed in are milliseconds; valueAt turns them into byte counts of sample data.
 */
public class SoundFile {
    /** Samples per channel in one frame. */
    public static final int SAMPLES_PER_FRAME = 1024;

    /**
     * Lets a long read stop early.
     */
    public interface WaveDecodeListener {
        boolean isCancelled();
    }

    public String path;
    public int sampleRate;
    public int channels;
    public int bitsPerSample;
    /**
     * Bytes per sample frame across all channels; recomputed from channels and bitsPerSample once
     * the data chunk is found.
     */
    public int blockAlign;
    /**
     * sampleRate × channels × bitsPerSample / 1000; for example, 44100 × 2 × 16 / 1000 = 1411.
     */
    public int avgBitrateKbps;
    public int samplesPerFrame = SAMPLES_PER_FRAME;
    /**
     * Number of entries in frameGains; the last frame may be partial.
     */
    public int numFrames;
    /**
     * File position of the first sample byte.
     */
    public long dataOffset;
    /**
     * Bytes of sample data, always a whole number of blockAlign units once the header is read.
     */
    public long dataLength;
    /**
     * Per frame, the loudest sample as a 16-bit magnitude (0 to 32767).
     */
    public int[] frameGains;

    /**
     * Reads path as PCM WAV (8, 16, 24 or 32 bit) with its frame gains; returns null when it is not
     * one, can't be read, or the listener cancels.
     */
    public static SoundFile create(String path, WaveDecodeListener listener) {
        // Checked up front, so a missing path or a directory returns null without opening
        // anything.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            SoundFile sound = new SoundFile();
            sound.path = path;
            if (!sound.readHeader(file)) {
                return null;
            }
            sound.readGains(file, listener);
            // A cancel during readGains leaves frameGains part filled; checking again here drops
            // that half-read result.
            if (listener != null && listener.isCancelled()) {
                return null;
            }
            return sound;
        } catch (IOException e) {
            return null;
        } finally {
            // The file is closed on every path, including the early null returns.
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private boolean readHeader(RandomAccessFile file) throws IOException {
        byte[] head = new byte[12];
        // Anything shorter than the 12-byte RIFF header cannot be WAV.
        if (file.length() < 12) {
            return false;
        }
        file.readFully(head);
        if (!"RIFF".equals(new String(head, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(head, 8, 4, "US-ASCII"))) {
            return false;
        }
        int format = -1;
        byte[] chunk = new byte[8];
        // Walks chunks while a full 8-byte chunk header remains; each header holds a 4-byte id and
        // a little-endian 32-bit size.
        while (file.getFilePointer() + 8 <= file.length()) {
            file.readFully(chunk);
            String id = new String(chunk, 0, 4, "US-ASCII");
            // Masked so the size reads as unsigned, and sizes of 2^31 or more stay positive.
            long size = readInt(chunk, 4) & 0xffffffffL;
            long start = file.getFilePointer();
            if ("fmt ".equals(id)) {
                // At most 40 bytes of fmt are read; the seek at the end of the loop skips the
                // rest.
                byte[] fmt = new byte[(int) Math.min(size, 40)];
                file.readFully(fmt);
                format = readShort(fmt, 0);
                channels = readShort(fmt, 2);
                sampleRate = readInt(fmt, 4);
                blockAlign = readShort(fmt, 12);
                bitsPerSample = readShort(fmt, 14);
                // WAVE_FORMAT_EXTENSIBLE (0xFFFE) keeps the real format code at the start of its
                // SubFormat GUID, at offset 24, which needs at least 26 bytes.
                if (format == 0xfffe && fmt.length >= 26) {
                    format = readShort(fmt, 24);
                }
            } else if ("data".equals(id)) {
                // Only integer PCM (format 1) at 8, 16, 24 or 32 bits is accepted; a data chunk
                // that comes before any fmt chunk fails, since format is still -1.
                if (format != 1 || channels <= 0 || sampleRate <= 0
                        || (bitsPerSample != 8 && bitsPerSample != 16 && bitsPerSample != 24 && bitsPerSample != 32)) {
                    return false;
                }
                // Recomputed rather than taken from the header, so later divisions use a value
                // consistent with channels and depth.
                blockAlign = channels * (bitsPerSample / 8);
                long available = file.length() - start;
                dataOffset = start;
                // A size of 0, or one running past the end of the file, is replaced by what
                // remains in the file.
                dataLength = size == 0 || size > available ? available : size;
                // Trimmed to whole sample frames; for example, 10 bytes at blockAlign 4 becomes 8.
                dataLength -= dataLength % blockAlign;
                avgBitrateKbps = sampleRate * channels * bitsPerSample / 1000;
                long samples = dataLength / blockAlign;
                // Rounded up so a trailing partial frame still gets a gain; for example, 2500
                // samples give 3 frames of 1024.
                numFrames = (int) ((samples + samplesPerFrame - 1) / samplesPerFrame);
                return true;
            }
            // Chunks are padded to even sizes, so an odd size skips one more byte.
            file.seek(start + size + (size & 1));
        }
        return false;
    }

    private void readGains(RandomAccessFile file, WaveDecodeListener listener) throws IOException {
        frameGains = new int[numFrames];
        int bytesPer = bitsPerSample / 8;
        int frameBytes = samplesPerFrame * blockAlign;
        byte[] buffer = new byte[frameBytes];
        file.seek(dataOffset);
        long left = dataLength;
        // Each pass reads one frame; the last pass reads only what is left.
        for (int f = 0; f < numFrames && left > 0; f++) {
            // The listener is asked only every 64 frames.
            if (listener != null && (f & 63) == 0 && listener.isCancelled()) {
                return;
            }
            int n = (int) Math.min(frameBytes, left);
            file.readFully(buffer, 0, n);
            left -= n;
            int max = 0;
            // Every sample of every channel is scanned, so the loudest channel decides the frame's
            // gain.
            for (int p = 0; p + bytesPer <= n; p += bytesPer) {
                int v;
                switch (bytesPer) {
                    case 1:
                        // 8-bit WAV is unsigned with 128 as silence, so it is centred and scaled
                        // by 256 into 16-bit range; for example, 255 gives 127 << 8 = 32512.
                        v = ((buffer[p] & 0xff) - 128) << 8;
                        break;
                    case 2:
                        v = (short) ((buffer[p] & 0xff) | (buffer[p + 1] << 8));
                        break;
                    case 3:
                        // For 24 and 32 bits only the top two little-endian bytes are kept, giving
                        // a 16-bit value comparable with the other depths.
                        v = (short) ((buffer[p + 1] & 0xff) | (buffer[p + 2] << 8));
                        break;
                    default:
                        v = (short) ((buffer[p + 2] & 0xff) | (buffer[p + 3] << 8));
                        break;
                }
                v = Math.abs(v);
                if (v > max) {
                    max = v;
                }
            }
            // Math.abs(-32768) is 32768, so the gain is capped at 32767.
            frameGains[f] = Math.min(max, 32767);
        }
    }

    public String getPath() {
        return path;
    }

    public String getFormatName() {
        return "WAV";
    }

    /**
     * Length of the sample data in milliseconds.
     */
    public int getDurationMs() {
        // Whole sample frames × 1000 / sampleRate, done in long math. For example, 176400 bytes at
        // blockAlign 4 and 44100 Hz give 1000 ms.
        return (int) (dataLength / blockAlign * 1000L / sampleRate);
    }

    /**
     * Bytes of sample data covering ms milliseconds (whole sample frames, within the data).
     */
    public int valueAt(int ms) {
        // Negative ms counts as 0. For example, 500 ms at 44100 Hz and blockAlign 4 give 22050 × 4
        // = 88200 bytes, capped at dataLength.
        long samples = (long) Math.max(0, ms) * sampleRate / 1000L;
        long bytes = samples * blockAlign;
        return (int) Math.min(bytes, dataLength);
    }

    /**
     * Writes a WAV file in this file's format to out holding, in order, each clip's bytes
     * (startValue bytes into the data, endValue bytes long, read from the clip's own SoundFile or
     * this one). Each clip's durationMs is set to the length written. path is the output's path.
     */
    public void writeTo(OutputStream out, String path, ArrayList clips) throws IOException {
        // All lengths are summed first, because the header that holds the data size is written
        // before any sample bytes.
        long total = 0;
        for (Object o : clips) {
            AudioClip clip = (AudioClip) o;
            // A clip without its own SoundFile reads from this one.
            SoundFile source = clip.soundFile != null ? clip.soundFile : this;
            total += clipBytes(source, clip);
        }
        out.write(header(total));
        byte[] buffer = new byte[64 * 1024];
        for (Object o : clips) {
            AudioClip clip = (AudioClip) o;
            SoundFile source = clip.soundFile != null ? clip.soundFile : this;
            long length = clipBytes(source, clip);
            RandomAccessFile in = new RandomAccessFile(source.path, "r");
            try {
                // alignedStart keeps the read on a sample-frame boundary, so channels stay in
                // order.
                in.seek(source.dataOffset + alignedStart(source, clip));
                long left = length;
                while (left > 0) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    // Running out of file throws instead of leaving less data than the header
                    // already declared.
                    if (n < 0) {
                        throw new IOException("Unexpected end of " + source.path);
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
            } finally {
                in.close();
            }
            // Set from the bytes actually copied, which can be fewer than asked for after
            // clamping.
            clip.durationMs = (int) (length / source.blockAlign * 1000L / source.sampleRate);
        }
        out.flush();
    }

    private static long alignedStart(SoundFile source, AudioClip clip) {
        // startValue is clamped into 0..dataLength and rounded down to a sample frame; for
        // example, 10 at blockAlign 4 gives 8.
        long start = Math.max(0, Math.min(clip.startValue, source.dataLength));
        return start - start % source.blockAlign;
    }

    private long clipBytes(SoundFile source, AudioClip clip) throws IOException {
        // Also called in the sizing pass, so a format mismatch throws before anything is written
        // to out; one header has to describe all the data.
        if (source.sampleRate != sampleRate || source.channels != channels || source.bitsPerSample != bitsPerSample) {
            throw new IOException("Clips of different formats can't be joined.");
        }
        long start = alignedStart(source, clip);
        // endValue is a length, not an end position; it is cut to what remains after start and
        // rounded down to whole sample frames.
        long length = Math.max(0, Math.min(clip.endValue, source.dataLength - start));
        return length - length % source.blockAlign;
    }

    /**
     * A 44-byte PCM header with little-endian fields. The 16-bit fields (format, channels,
     * blockAlign, bits) set only their low byte, because the array starts zeroed.
     */
    private byte[] header(long dataBytes) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        // The RIFF size is the file length minus 8: the 36 header bytes after it plus the data.
        putInt(h, 4, (int) (36 + dataBytes));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        // Byte rate; for example, 44100 × 4 = 176400.
        putInt(h, 28, sampleRate * blockAlign);
        h[32] = (byte) blockAlign;
        h[34] = (byte) bitsPerSample;
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
    }

    private static int readShort(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
    }
}
