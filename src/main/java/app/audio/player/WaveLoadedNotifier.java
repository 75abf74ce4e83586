/*
 * Runnable that passes the loaded audio and its wave data to each WaveLoader listener through
 * onWaveReady. prepareWave posts it only after the player has taken the audio and no newer request
 * has arrived.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import app.wave.WaveData;

import java.util.ArrayList;

public final class WaveLoadedNotifier implements Runnable {
    public final WaveLoader owner;
    public final Audio audio;
    public final WaveData callback;

    public WaveLoadedNotifier(WaveLoader owner, Audio audio, WaveData callback) {
        this.owner = owner;
        this.audio = audio;
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (WaveLoader.Listener callBack : (ArrayList<WaveLoader.Listener>) this.owner.listeners) {
            callBack.onWaveReady(this.audio, this.callback);
        }

    }
}
