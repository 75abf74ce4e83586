/*
 * Runs the read, scale and encode loop on the recording thread. It blocks on lock while paused and
 * exits once a save or stop is flagged. Otherwise it reads PCM16 from the recorder, advances the
 * elapsed time, reports progress, applies the volume gain and hands the frames to the native
 * encoder. The paused, stopped and saveRequested flags are shared with the controller thread,
 * which changes them and calls notifyAll on lock to wake the loop.
 */
package app.recorder;

import android.media.AudioRecord;

import com.prisario.audio.AudioCodec;

public abstract class AudioCaptureTask<Params> implements Runnable {
    public final Object lock = new Object();
    public boolean paused = true;
    public boolean stopped = false;
    public boolean saveRequested = false;

    public final void captureLoop(EncodingRecordTask.AudioFrame frame) {
        int readBytes;

        while (true) {
            synchronized (lock) {
                // Loops rather than waiting once, so a wakeup only gets through after paused has
                // been cleared; controllers clear paused before calling notifyAll.
                while (paused) {
                    try {
                        lock.wait();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Checked only after the pause wait, so stop or cancel must also clear paused and
            // notify, or the thread stays blocked above.
            if (saveRequested || stopped) {
                break;
            }

            AudioRecord recorder = frame.recorder;
            if (recorder == null) {
                throw new IllegalStateException();
            }

            long native_ptr = frame.encoder;
            if (native_ptr == 0L) {
                throw new IllegalStateException();
            }

            byte[] pcmBuffer = frame.pcm;
            if (pcmBuffer == null) {
                throw new IllegalStateException();
            }

            readBytes = recorder.read(pcmBuffer, 0, pcmBuffer.length);
            // Only a positive read reaches the encoder; a zero or negative result is skipped and
            // the loop reads again.
            if (readBytes > 0) {
                // bytes = frames * channels * 2 (PCM16)
                int frames = readBytes / (((EncodingRecordTask) this).channels * 2);

                float elapsedMs = ((EncodingRecordTask) this).elapsedMs;
                // 1152 frames at 44100 Hz adds about 26.12 ms; the int cast below drops the
                // fraction on every read.
                float deltaMs = (float) frames * 1000.0F / (float) ((EncodingRecordTask) this).sampleRate;
                ((EncodingRecordTask) this).elapsedMs = (int) (elapsedMs + deltaMs);

                ((EncodingRecordTask) this).onProgress(((EncodingRecordTask) this).elapsedMs);

                float volume = ((EncodingRecordTask) this).volume;
                // A volume of exactly 1.0, which start2 sets, skips the rewrite and leaves the
                // buffer unchanged.
                if (volume != 1.0F) {
                    // PCM16 LE stored in bytes
                    for (int i = 0; i < readBytes; i += 2) {
                        int lo = pcmBuffer[i] & 0xFF;
                        int hi = pcmBuffer[i + 1] & 0xFF;

                        short sample = (short) ((hi << 8) | lo);
                        double scaled = sample * volume;

                        // Clamps instead of wrapping: a sample of 20000 at volume 2.0 gives 40000,
                        // which is stored as 32767.
                        if (scaled > Short.MAX_VALUE) scaled = Short.MAX_VALUE;
                        else if (scaled < Short.MIN_VALUE) scaled = Short.MIN_VALUE;

                        short clipped = (short) (int) scaled;
                        pcmBuffer[i] = (byte) (clipped & 0xFF);
                        pcmBuffer[i + 1] = (byte) ((clipped & 0xFF00) >> 8);
                    }
                }

                AudioCodec.write(native_ptr, pcmBuffer, frames);
            }
        }
    }
}
