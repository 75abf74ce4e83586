/*
 * Contract for a queued conversion job that also listens to its processor's state; convert
 * prepares the output before execute starts processing.
 */
package app.convert;

import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;

public interface ConvertTask<P extends AudioProcessor> extends AudioProcessor.OnStateListener {

    boolean convert();

    Audio getAudio();

    void dismissNotification();

    void cancel();

    void execute();
}
