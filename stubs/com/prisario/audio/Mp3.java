/*
 * Stand-in for the MP3 side of the maker's native codec library (not served by any registry):
 * MP3 is decoded through the served jlayer and encoded through the served jump3r. The codec and
 * BASS stand-ins read and write MP3 only through this class.
 */
package com.prisario.audio;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MP3 files, recognised by their content (an ID3v2 tag or an MPEG audio frame header at the
 * start): decoded once into a 16-bit PCM WAV copy that the WAV readers open, and written from
 * 16-bit PCM.
 */
public final class Mp3 {
    /** Decoded copies by file, length and modification time. */
    private static final Map<String, File> DECODED = new HashMap<>();

    private Mp3() {
    }

    /**
     * A 16-bit PCM WAV copy of the MP3 file at path, decoded on first use, or null when the file
     * is not MP3 or does not decode.
     */
    public static File decoded(String path) {
        File source;
        try {
            source = new File(path).getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
        if (!source.isFile() || !isMp3(source)) {
            return null;
        }
        String key = source.getPath() + ':' + source.length() + ':' + source.lastModified();
        synchronized (DECODED) {
            File copy = DECODED.get(key);
            if (copy != null && copy.isFile()) {
                return copy;
            }
            copy = decode(source);
            if (copy != null) {
                DECODED.put(key, copy);
            }
            return copy;
        }
    }

    private static boolean isMp3(File file) {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) < 3) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        boolean id3 = head[0] == 'I' && head[1] == 'D' && head[2] == '3';
        // Frame sync (11 bits set) and a layer other than the reserved 00.
        boolean frame = (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0 && (head[1] & 0x06) != 0;
        return id3 || frame;
    }

    private static File decode(File source) {
        File copy = null;
        PcmWav.Writer out = null;
        Bitstream frames = null;
        try {
            frames = new Bitstream(new BufferedInputStream(new FileInputStream(source)));
            Decoder decoder = new Decoder();
            Header header;
            while ((header = frames.readFrame()) != null) {
                SampleBuffer pcm = (SampleBuffer) decoder.decodeFrame(header, frames);
                if (out == null) {
                    copy = File.createTempFile("mp3-", ".wav");
                    copy.deleteOnExit();
                    out = new PcmWav.Writer(copy.getPath(), pcm.getSampleFrequency(), pcm.getChannelCount());
                }
                out.write(pcm.getBuffer(), pcm.getBufferLength());
                frames.closeFrame();
            }
            if (out == null) {
                return null;
            }
            out.close();
            out = null;
            return copy;
        } catch (IOException | JavaLayerException | RuntimeException e) {
            if (copy != null) {
                copy.delete();
            }
            return null;
        } finally {
            closeQuietly(out);
            if (frames != null) {
                try {
                    frames.close();
                } catch (JavaLayerException ignored) {
                }
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Writes 16-bit little-endian interleaved PCM as an MP3 file at a constant bit rate. */
    static final class Encoder implements Closeable {
        private final LameEncoder lame;
        private final OutputStream out;
        private final byte[] mp3;
        private final int chunk;

        /** bitRate in bits or kilobits per second; not positive gives 128 kbps. */
        Encoder(String path, int sampleRate, int channels, int bitRate) throws IOException {
            int kbps = bitRate <= 0 ? 128 : bitRate >= 1000 ? bitRate / 1000 : bitRate;
            lame = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false), kbps,
                    LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
            out = new FileOutputStream(path);
            mp3 = new byte[lame.getMP3BufferSize()];
            chunk = lame.getPCMBufferSize();
        }

        void write(byte[] pcm, int length) throws IOException {
            for (int off = 0; off < length; off += chunk) {
                int n = lame.encodeBuffer(pcm, off, Math.min(chunk, length - off), mp3);
                out.write(mp3, 0, n);
            }
        }

        @Override
        public void close() throws IOException {
            try {
                out.write(mp3, 0, lame.encodeFinish(mp3));
            } finally {
                lame.close();
                out.close();
            }
        }
    }
}
