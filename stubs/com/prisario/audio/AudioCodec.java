/*
 * Stand-in for com.prisario.audio.AudioCodec, the native audio codec of the maker's library (not
 * served by any registry). It decodes and encodes PCM WAV and MP3 for real; any other format makes
 * openDecoder / openEncoder return false, the error path its callers check.
 */
package com.prisario.audio;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Handle-based decoder/encoder. A handle comes from create, takes integer parameters by key
 * ("key_sample_rate", "key_channels", "key_bit_rate", "key_resample_sample_rate",
 * "key_resample_channels"; read back also "key_duration" in ms and "key_frame_size" in frames),
 * is opened for decoding or encoding, moves 16-bit interleaved PCM by frame counts, and is
 * released at the end.
 */
public final class AudioCodec {

    /** Frames per read or write buffer that callers size their arrays by. */
    public static final int FRAME_SIZE = 1152;

    private static final Map<Long, Handle> HANDLES = new HashMap<>();
    private static long nextHandle = 1;

    private AudioCodec() {
    }

    private static final class Handle {
        final boolean encoder;
        final Map<String, Integer> params = new HashMap<>();
        PcmStream decoder;
        PcmWav.Writer writer;

        Handle(boolean encoder) {
            this.encoder = encoder;
        }

        int param(String key, int def) {
            Integer v = params.get(key);
            return v != null ? v : def;
        }
    }

    private static Handle get(long handle) {
        synchronized (HANDLES) {
            return HANDLES.get(handle);
        }
    }

    /**
     * Returns a new non-zero handle, an encoder when encoder is true.
     */
    public static long create(boolean encoder) {
        synchronized (HANDLES) {
            long id = nextHandle++;
            HANDLES.put(id, new Handle(encoder));
            return id;
        }
    }

    public static void setParami(long handle, String key, int value) {
        Handle h = get(handle);
        if (h != null) {
            h.params.put(key, value);
        }
    }

    /**
     * Reads a parameter. For an open decoder, key_sample_rate and key_channels give the format
     * read delivers and key_duration the length in ms; key_frame_size is the buffer size in frames.
     * Unknown keys give 0.
     */
    public static int getParami(long handle, String key) {
        Handle h = get(handle);
        if (h == null) {
            return 0;
        }
        if ("key_frame_size".equals(key)) {
            return FRAME_SIZE;
        }
        if (h.decoder != null) {
            if ("key_sample_rate".equals(key)) {
                return h.decoder.outRate;
            }
            if ("key_channels".equals(key)) {
                return h.decoder.outChannels;
            }
            if ("key_duration".equals(key)) {
                return (int) h.decoder.reader.durationMs();
            }
        }
        return h.param(key, 0);
    }

    /**
     * Opens path for decoding. Returns false when the handle is an encoder or the file is neither
     * PCM WAV nor MP3.
     */
    public static boolean openDecoder(long handle, String path) {
        Handle h = get(handle);
        if (h == null || h.encoder) {
            return false;
        }
        closeQuietly(h);
        h.decoder = PcmStream.open(path, h.param("key_resample_sample_rate", 0),
                h.param("key_resample_channels", 0), 0, -1);
        return h.decoder != null;
    }

    /**
     * Opens path for encoding in format 1 (WAV) or 2 (MP3, at key_bit_rate); any other format
     * returns false.
     */
    public static boolean openEncoder(long handle, String path, int format) {
        Handle h = get(handle);
        if (h == null || !h.encoder || (format != 1 && format != 2)) {
            return false;
        }
        closeQuietly(h);
        int rate = h.param("key_sample_rate", 44100);
        int channels = h.param("key_channels", 2);
        if (rate <= 0 || channels <= 0) {
            return false;
        }
        try {
            h.writer = format == 2 ? new PcmWav.Writer(path, rate, channels, h.param("key_bit_rate", 0))
                    : new PcmWav.Writer(path, rate, channels);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes up to frames frames as 16-bit little-endian PCM into buffer. Returns the frames read,
     * 0 at the end, or -1 on error.
     */
    public static int read(long handle, byte[] buffer, int frames) {
        Handle h = get(handle);
        if (h == null || h.decoder == null) {
            return -1;
        }
        int ch = h.decoder.outChannels;
        int max = Math.min(frames, buffer.length / (2 * ch));
        short[] pcm = new short[max * ch];
        try {
            int n = h.decoder.read(pcm, max);
            for (int i = 0; i < n * ch; i++) {
                buffer[i * 2] = (byte) pcm[i];
                buffer[i * 2 + 1] = (byte) (pcm[i] >> 8);
            }
            return n;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Encodes frames frames of 16-bit little-endian PCM from buffer. Returns the frames written, or
     * -1 on error.
     */
    public static int write(long handle, byte[] buffer, int frames) {
        Handle h = get(handle);
        if (h == null || h.writer == null) {
            return -1;
        }
        int bytes = Math.min(frames * 2 * h.writer.channels, buffer.length);
        try {
            h.writer.writeBytes(buffer, bytes);
            return bytes / (2 * h.writer.channels);
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Writes what is buffered; a WAV header is brought up to date.
     */
    public static void flush(long handle) {
        Handle h = get(handle);
        if (h != null && h.writer != null) {
            try {
                h.writer.updateHeader();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Closes the open decoder or encoder; the handle can be opened again.
     */
    public static void close(long handle) {
        Handle h = get(handle);
        if (h != null) {
            closeQuietly(h);
        }
    }

    /**
     * Closes and forgets the handle.
     */
    public static void release(long handle) {
        Handle h;
        synchronized (HANDLES) {
            h = HANDLES.remove(handle);
        }
        if (h != null) {
            closeQuietly(h);
        }
    }

    private static void closeQuietly(Handle h) {
        try {
            if (h.decoder != null) {
                h.decoder.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (h.writer != null) {
                h.writer.close();
            }
        } catch (IOException ignored) {
        }
        h.decoder = null;
        h.writer = null;
    }
}
