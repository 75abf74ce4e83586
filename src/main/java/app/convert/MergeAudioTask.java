/*
 * Merge job on BaseConvertTask whose execute runs AudioMerger into the opened outputPath. One
 * constructor reports to the shared ConvertManager, while the BActivity constructor sends its
 * events to whatever callback is given.
 */
package app.convert;

import android.content.Context;

import com.prisario.audio.AudioMerger;
import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.entity.Audio;

public final class MergeAudioTask extends BaseConvertTask<AudioMerger> {

    public MergeAudioTask(Context context, Audio audio) {
        super(context, ConvertManager.getInstance(), new AudioMerger(null), audio);
    }

    public MergeAudioTask(BActivity context, ConvertCallback callback, Audio audio) {
        super(context, callback, new AudioMerger(null), audio);
    }

    @Override
    public void execute() {
        processor.process(outputPath);
    }

}
