/*
 * Transcoding job on BaseConvertTask that reports to the shared ConvertManager; execute runs the
 * AudioTranscoder into the outputPath that convert() opened.
 */
package app.convert;

import android.content.Context;

import com.prisario.audio.AudioTranscoder;
import com.prisario.ringtone.entity.Audio;

public final class ConvertAudioTask extends BaseConvertTask<AudioTranscoder> {

    public ConvertAudioTask(Context context, Audio audio) {
        super(context, ConvertManager.getInstance(), new AudioTranscoder(null), audio);
    }

    @Override
    public void execute() {
        processor.process(outputPath);
    }

}
