/*
 * Binds one deck's title, time readout and two waveform views to the player track picked by
 * isLeft, and keeps them in step with playback. The constructor fetches track 0 or 1 from
 * RecordManager and registers itself as the position listener on both waveforms. onPlayProgress
 * pushes each progress tick into both waveforms and the time text. onPositionChanged turns a drag
 * on either waveform into a seek. updateWaveData and onAudioChanged refresh the cue markers and
 * clear the waveforms when the loaded item changes.
 */
package app.mixer.panel;

import android.view.View;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.WaveProgressView;
import com.prisario.mix.view.WaveView;

import java.util.ArrayList;

import app.gift2.GiftFilter;
import app.util.AppUtils;
import app.playback.CueManager;
import app.playback.CuePoint;
import app.event.AudioItemNameEvent;
import app.media.PlayerManager;
import app.media.SeekThenRunTask;
import app.sound.PlayerController;
import app.sound.RecordManager;
import app.sound.ResetFadeTask;
import app.sound.ScratchPlayer;
import app.ui.AppPreferences;
import app.headset.util.FileUtils;
import app.headset.util.TimeUtils;

public final class PlayerPanel extends GiftFilter
        implements WaveProgressView.OnPositionChangedListener, WaveView.OnPositionChangedListener {
    public final PlayerController playback;
    public final TextView titleView;
    public final TextView durationView;
    public final WaveView waveView;
    public final WaveProgressView waveProgressView;
    public final ScratchPlayer controls;
    public boolean seeking;

    public PlayerPanel(final MainActivity view, View container, boolean isLeft) {
        super(view, isLeft);

        RecordManager manager = RecordManager.getInstance();
        // The left deck uses index 0 and the right deck index 1; the same index picks the track
        // here and the fade controls below.
        int playerIndex = isLeft ? 0 : 1;
        this.playback = manager.getTrack(playerIndex);
        manager = RecordManager.getInstance();
        // The index is wrapped by the length of volumes before it indexes fades.
        this.controls = manager.fades[playerIndex % manager.volumes.length];

        this.titleView = container.findViewById(playerIndex == 0 ? R.id.title_left : R.id.title_right);
        this.durationView = container.findViewById(playerIndex == 0 ? R.id.duration_left : R.id.duration_right);
        this.waveView = container.findViewById(playerIndex == 0 ? R.id.waveView_left : R.id.waveView_right);
        this.waveProgressView = container.findViewById(playerIndex == 0 ? R.id.wave_left : R.id.wave_right);
        this.waveView.setPositionChangedListener(this);
        this.waveProgressView.setPositionChangedListener(this);
        // Both waveforms map positions to samples with the same scale.
        this.waveProgressView.setDurationPerSample(this.waveView.getDurationPerSample());
    }

    /**
     * Only cue points with a time of 0 or more are copied, so unset cues are never drawn;
     * beforeCuePoint must be non-null because its time and color become the highlighted cue on
     * both views.
     */
    public void updateWaveData(CueManager cueManager, ArrayList<CuePoint> cuePointList, CuePoint beforeCuePoint) {
        // only cue points that have been set are drawn
        this.waveProgressView.cuePoints.clear();
        for (CuePoint cuePoint : cuePointList) {
            if (cuePoint.time >= 0) {
                this.waveProgressView.cuePoints.add(cuePoint);
            }
        }
        // Fields are copied into the view's own currentCue rather than replacing that object.
        this.waveProgressView.currentCue.time = beforeCuePoint.time;
        this.waveProgressView.currentCue.color = beforeCuePoint.color;
        this.waveProgressView.invalidate();
        this.waveView.cuePoints.clear();
        for (CuePoint cuePoint : cuePointList) {
            if (cuePoint.time >= 0) {
                this.waveView.cuePoints.add(cuePoint);
            }
        }
        this.waveView.currentCue.time = beforeCuePoint.time;
        this.waveView.currentCue.color = beforeCuePoint.color;
        this.waveView.invalidate();
    }

    /**
     * Events naming some other item are ignored; for the loaded item, the new name becomes its
     * path, and its title is derived from that path.
     */
    public void onEvent(Object event) {
        if (event instanceof AudioItemNameEvent) {
            AudioItemNameEvent audioItemNameEvent = (AudioItemNameEvent) event;
            AudioItem eventItem = audioItemNameEvent.item;
            AudioItem currentItem = this.playback.getCurrentItem();
            if (eventItem.equals(currentItem)) {
                currentItem.title = FileUtils.getFileName(audioItemNameEvent.name, false);
                currentItem.filePath = audioItemNameEvent.name;
                titleView.setText(currentItem.title);
            }
        }
    }

    public void onAudioChanged(PlayerController controller, AudioItem item) {
        this.waveProgressView.setPressed(false);
        if (AppUtils.isValidAudioItem(item)) {
            this.titleView.setText(item.title);
        } else {
            // With no valid item, a generic label is shown and both views drop their levels and
            // offset, so no stale waveform is drawn.
            this.titleView.setText(R.string.music);
            this.waveProgressView.drawOffset = 0;
            this.waveProgressView.levels = null;
            this.waveProgressView.invalidate();
            this.waveView.drawOffset = 0;
            this.waveView.levels = null;
            this.waveView.invalidate();
        }
    }

    public void onPlayProgress(PlayerController controller, int duration, int progress) {
        // The time_mode preference is read once and cached in AppUtils.unsetIndex, where -1 means
        // not loaded yet; mode 0 shows elapsed time, mode 1 elapsed and remaining, any other mode
        // elapsed and total.
        if (AppUtils.unsetIndex == -1) {
            AppUtils.unsetIndex = AppPreferences.getInstance().getInt("time_mode", 0);
        }
        String text;
        if (AppUtils.unsetIndex == 0) {
            text = TimeUtils.formatDuration(progress);
        } else if (AppUtils.unsetIndex == 1) {
            // Elapsed time is floored to whole seconds, and progress from 2 to 999 shows as one
            // second; with progress 2500 and duration 10000, start is 2000, last is 8000, and the
            // text is the formatted start plus "/-" and the formatted 8000.
            int start = (progress > 1 && progress < 1000)
                    ? 1000
                    : (progress / 1000) * 1000;
            int last = duration - start;
            text = TimeUtils.formatDuration(start) + ((last < 1000) ? "/-00:00" : "/-" + TimeUtils.formatDuration(last));
        } else {
            text = TimeUtils.formatDuration(progress) + "/" + TimeUtils.formatDuration(duration);
        }
        this.durationView.setText(text);
        // While the user holds the main waveform it is not moved, so the drag is not overridden;
        // when autoFollow is off the tick is also stored in pendingState.
        if (!this.waveView.isPressed()) {
            this.waveView.setPosition(progress);
            if (!this.waveView.autoFollow) {
                this.playback.pendingState = progress;
            }
        }
        this.waveProgressView.setPosition(progress);
    }


    @Override
    public void onPositionChanged(int position, View view) {
        // A drag on the main waveform seeks directly and then calls playRandom on the fade
        // controls; a drag on the progress view instead hands a SeekThenRunTask, with a
        // ResetFadeTask for this track as its callback, to the engine's executor.
        if (view == this.waveView) {
            this.playback.seekTo(position, false);
            this.controls.playRandom();
        } else if (view == this.waveProgressView) {
            ResetFadeTask callback = new ResetFadeTask(this.playback);
            PlayerManager player = this.playback.engine;
            player.executor.execute(new SeekThenRunTask(player, position, callback));
        }
    }
}
