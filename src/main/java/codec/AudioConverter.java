/*
 * Decodes an audio file through the native AudioCodec into a WAV file, reporting whole-number
 * percent progress and checking for cancellation through the CodecListener passed to convert. When
 * built with type 1, the object instead holds a ten-int slot table, and progress then records
 * which slots are filled. Once convert replaces data with the listener, the slot methods no longer
 * find an int array. On success, a stored duration that differs is corrected and merge listeners
 * are refreshed.
 */
package codec;

import app.audio.player.MergeQueue;
import app.audiodb2.AudioUpdater;
import app.headset.util.FileUtils;
import app.util.AppUtils;

import audio.ringtone.WavOutputStream;

import com.prisario.audio.AudioCodec;
import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.FileOutputStream;

public final class AudioConverter implements CodecListener
{
    public int progress;
    // either the active CodecListener or the int[10] slot array
    public Object data;

    public AudioConverter(int type) {
        // Any type other than 1 leaves data null, so notify does nothing and isCancelled returns
        // false until convert sets a listener.
        if (type != 1) {
            return;
        }
        data = new int[10];
    }

    public void setSlot(int id, int param) {
        if (id >= 0 && id < ((int[]) data).length) {
            // Sets bit id in progress to mark the slot filled; ids outside 0 to 9 are ignored.
            progress |= 1 << id;
            ((int[]) data)[id] = param;
        }
    }

    @Override
    public void notify(int id, Object audio) {
        CodecListener listener = (CodecListener) data;
        if (listener != null) {
            listener.notify(id, audio);
        }
    }

    @Override
    public boolean isCancelled() {
        CodecListener listener = (CodecListener) data;
        return listener != null ? listener.isCancelled() : false;
    }

    public int getSlotOrDefault() {
        // Bit 7 is set only after setSlot wrote slot 7; otherwise 0xffff is returned.
        if ((progress & 0x80) != 0) {
            return ((int[]) data)[7];
        }
        return 0xffff;
    }

    public void convert(Audio audio, File output, ResampleConfig config, CodecListener codecListener) {
        this.data = codecListener;
        long codec = 0;
        WavOutputStream outputStream = null;
        try {
            codec = AudioCodec.create(false);
            if (isCancelled() || codec == 0) {
                throw new WaveDecodeException();
            }
            AudioCodec.setParami(codec, "key_resample_sample_rate", config.sampleRate);
            AudioCodec.setParami(codec, "key_resample_channels", config.channels);
            if (!isCancelled() && AudioCodec.openDecoder(codec, audio.filePath)) {
                int sampleRate = AudioCodec.getParami(codec, "key_sample_rate");
                int channels = AudioCodec.getParami(codec, "key_channels");
                // Deletes any earlier output before the new stream is created.
                FileUtils.deleteRecursive(output);
                outputStream = new WavOutputStream(new FileOutputStream(output), output.getAbsolutePath(), sampleRate, channels);
                outputStream.autoUpdateHeader = false;
                long duration = AudioCodec.getParami(codec, "key_duration");
                // Frame total comes from the duration in ms: 44100 Hz and 2000 ms give 88200
                // frames, the divisor of the percent below.
                long totalFrame = (long) ((sampleRate * duration) / 1000.0f);
                int frameCount = AudioCodec.getParami(codec, "key_frame_size");
                // Holds frameCount frames of 16-bit samples for each channel, so 2 channels and
                // 1024 frames need 4096 bytes.
                byte[] samples = new byte[channels * 2 * frameCount];
                long currentFrame = 0;
                int readFrame;
                while (true) {
                    readFrame = AudioCodec.read(codec, samples, frameCount);
                    if (readFrame <= 0) {
                        break;
                    }
                    if (isCancelled()) {
                        throw new WaveDecodeException();
                    }
                    currentFrame += readFrame;
                    // The listener is notified only when the whole percent changes. The value is
                    // capped at 100 in case the frames read exceed the estimated total.
                    int percent = (int) ((currentFrame * 100.0d) / totalFrame);
                    if (percent != this.progress) {
                        this.progress = percent;
                        if (this.progress > 100) {
                            this.progress = 100;
                        }
                        notify(this.progress, audio);
                    }
                    outputStream.write(samples, 0, readFrame * 2 * channels);
                }
                // A negative read counts as a decode failure, while zero ends the stream normally.
                if (isCancelled() || readFrame < 0) {
                    throw new WaveDecodeException();
                }
                outputStream.flush();
                notify(100, audio);
                // The stored duration is rewritten only when the codec reports a different value.
                if (duration != audio.durationMs) {
                    audio.durationMs = (int) duration;
                    AudioUpdater.getInstance().updateDuration(audio, (int) duration);
                    MergeQueue.getInstance().refreshListeners();
                }
            } else {
                throw new WaveDecodeException();
            }
        } catch (Exception e) {
            FileUtils.deleteRecursive(output);
            throw new WaveDecodeException();
        } finally {
            // The native codec is released only if it was created, and the stream is closed on
            // every path.
            if (0 != codec) {
                AudioCodec.release(codec);
            }
            AppUtils.closeQuietly(outputStream);
        }
    }
}
