/*
 * Reads the file frame by frame with jlayer's Bitstream and Decoder. It sums per-channel sample
 * counts for the length and tracks the largest absolute sample value.
 */
package com.prisario.mix;

import java.io.File;
import java.io.FileInputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/** What an MP3 file that the app wrote decodes to (with jlayer): its length and its loudest sample. */
public final class Mp3Pcm {
    public double millis;
    public int peak;

    public static Mp3Pcm decode(File mp3) throws Exception {
        Mp3Pcm pcm = new Mp3Pcm();
        long frames = 0;
        // Starting at 1 avoids dividing by zero for a file with no frames, which then measures 0
        // ms.
        int rate = 1;
        Bitstream in = new Bitstream(new FileInputStream(mp3));
        Decoder decoder = new Decoder();
        for (Header h = in.readFrame(); h != null; h = in.readFrame()) {
            SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, in);
            // The buffer length counts interleaved samples; for example, 2304 stereo samples are
            // 1152 frames, about 26 ms at 44100 Hz.
            frames += out.getBufferLength() / out.getChannelCount();
            rate = out.getSampleFrequency();
            for (int i = 0; i < out.getBufferLength(); i++) {
                pcm.peak = Math.max(pcm.peak, Math.abs(out.getBuffer()[i]));
            }
            in.closeFrame();
        }
        in.close();
        pcm.millis = frames * 1000.0 / rate;
        return pcm;
    }
}
