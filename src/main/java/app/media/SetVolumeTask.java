/*
 * A task that changes the BassPlayer volume, storing the new value and applying it to the loaded
 * stream if there is one.
 */
package app.media;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.headset.util.Logger;
import ea.BitUtils;
import executor.PriorityTask;

public final class SetVolumeTask extends PriorityTask {

    public final PlayerManager manager;
    public final float volume;

    public SetVolumeTask(PlayerManager pc, float volume) {
        // Queued with priority -1, the lowest value among the tasks shown.
        super(-1, null);
        this.manager = pc;
        this.volume = volume;
    }

    @Override
    public final void onExecute() {
        BassPlayer player = manager.player;
        if (Logger.debugEnabled) {

        }
        // Values nearly equal to the current volume are ignored.
        if (!BitUtils.nearlyEqual(player.volume, volume)) {
            // The value is stored before the handle is checked, so load applies it to a stream
            // created later.
            player.volume = volume;
            // With no valid stream, only the stored value changes.
            if (BassError.isHandleValid(player.streamHandle)) {
                BASS.BASS_ChannelSetAttribute(player.streamHandle,
                        BASS.BASS_ATTRIB_VOL, volume);
            }
        }
    }
}
