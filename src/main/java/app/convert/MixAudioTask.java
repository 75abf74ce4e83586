/*
 * Mixing job on BaseConvertTask that reports to the shared ConvertManager and runs AudioMixer into
 * the outputPath opened by convert().
 */
package app.convert;

import android.content.Context;

import com.prisario.audio.AudioMixer;
import com.prisario.ringtone.entity.Audio;

public final class MixAudioTask extends BaseConvertTask<AudioMixer> {

    public MixAudioTask(Context context, Audio audio) {
        super(context, ConvertManager.getInstance(), new AudioMixer(null), audio);
    }

    @Override
    public void execute() {
        processor.process(outputPath);
    }

}
