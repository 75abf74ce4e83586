/*
 * Performs one recording session on its own thread. It opens the input and creates and configures
 * a native encoder that writes to a new file. It then runs captureLoop until a save or stop flag
 * ends it, finalizes the file and reports the outcome through the callbacks. Any exception in
 * setup, capture or finalization becomes one onError call. The finally block frees the encoder and
 * the recorder however the run ends.
 */
package app.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.prisario.audio.AudioCodec;

import audio.util.CommonUtils;
import app.ui.AppPreferences;
import app.headset.util.Logger;

public final class EncodingRecordTask extends RecordTask<EncodingRecordTask.AudioFrame> {
    public final AudioRecorder owner;

    public EncodingRecordTask(AudioRecorder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AudioRecord recorder = null;
        long encoderHandle = 0L;
        String outputPath = null;

        try {
            // Sent before any setup, so a listener hears the start even if setup then throws and
            // onError follows.
            onStart();

            int channelCfg = (channels == 2)
                    ? AudioFormat.CHANNEL_IN_STEREO
                    : AudioFormat.CHANNEL_IN_MONO;

            int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelCfg, AudioFormat.ENCODING_PCM_16BIT);
            // The owner may override createAudioRecord, as InternalRecorder does to build a
            // playback-capture input.
            recorder = owner.createAudioRecord(minBuffer, channelCfg);
            recorder.startRecording();

            // A stored preference of 0 gives format 1; any other value, including the default 1,
            // gives format 2. The same value picks both the extension and the encoder mode.
            int format = AppPreferences.getInstance().getInt("key_record_format", 1) == 0
                    ? 1
                    : 2;

            String ext = CommonUtils.audioExtension(format);
            outputPath = createOutputPath(".".concat(ext));

            // A zero handle means creation failed; captureLoop also rejects a zero handle.
            encoderHandle = AudioCodec.create(true);
            if (encoderHandle == 0L) {
                throw new IllegalStateException("Can't create");
            }

            AudioCodec.setParami(encoderHandle, "key_sample_rate", sampleRate);
            AudioCodec.setParami(encoderHandle, "key_bit_rate", 128000);
            AudioCodec.setParami(encoderHandle, "key_channels", channels);

            if (!AudioCodec.openEncoder(encoderHandle, outputPath, format == 2 ? 2 : 1)) {
                throw new IllegalStateException();
            }

            int frameSize = AudioCodec.getParami(encoderHandle, "key_frame_size");
            // Two bytes per PCM16 sample per channel: a reported frame size of 1152 in stereo
            // gives 4608 bytes, so a full read is 1152 frames.
            byte[] pcm = new byte[frameSize * 2 * channels];

            elapsedMs = 0;

            AudioFrame frame = new AudioFrame(recorder, encoderHandle, pcm);
            // Blocks until stop or cancel sets a flag; the encoder is flushed and closed only
            // after that.
            this.captureLoop(frame);

            AudioCodec.flush(encoderHandle);
            AudioCodec.close(encoderHandle);

            // Only a stop passes the path on; a cancel reports 0 and null, which RecordController
            // treats as no file.
            if (saveRequested) {
                onFinished(elapsedMs, outputPath);
            } else {
                onFinished(0, null);
            }
        } catch (Exception ex) {
            onError(ex);
        } finally {
            if (encoderHandle != 0L) {
                AudioCodec.release(encoderHandle);
            }

            if (recorder != null) {
                // Stop and release are tried separately, so a failing stop still lets release run.
                try {
                    recorder.stop();
                } catch (Exception ignored) {
                    if (Logger.debugEnabled) {
                    }
                }
                try {
                    recorder.release();
                } catch (Exception ignored) {
                    if (Logger.debugEnabled) {
                    }
                }
            }
        }
    }

    /**
     * Bundles what captureLoop needs on each read: the input, the native encoder handle and the
     * reused PCM buffer. captureLoop rejects a null recorder or buffer and a zero handle.
     */
    public static final class AudioFrame {
        public final AudioRecord recorder;
        public final long encoder;
        public final byte[] pcm;

        public AudioFrame(AudioRecord recorder, long encoder, byte[] pcm) {
            this.recorder = recorder;
            this.encoder = encoder;
            this.pcm = pcm;
        }
    }
}
