/*
 * Prepares two clips for CrossfadePlayer on two new MediaPlayer objects, holding owner.lock for
 * the whole run. The previous players are released, both new ones are prepared synchronously, and
 * the measured lengths are written back into the Audio entities. The longer clip goes into
 * firstPlayer and the shorter into secondPlayer, and refreshIntervalMs is derived from the shorter
 * length. Each player gets a LoudnessEnhancer on its audio session, and then owner is told which
 * clip is long and which is short.
 */
package app.audio.player;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;

import com.prisario.ringtone.entity.Audio;

import audio.ringtone.AudioUtils2;

/**
 * 同时准备两个播放器的Runnable类
 * 按时长排列两个轨道，较长的轨道作为第一个播放器
 * 无论成功与否，最后都为两个播放器设置完成和错误监听
 */
public final class PreparePlayersTask implements Runnable {

    public final CrossfadePlayer owner;
    public final Audio first;
    public final Audio second;

    public PreparePlayersTask(CrossfadePlayer owner, Audio first, Audio second) {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        synchronized (owner.lock) {
            MediaPlayer mp1 = null, mp2 = null;
            try {
                owner.release();

                mp1 = new MediaPlayer();
                mp2 = new MediaPlayer();
                mp1.setDataSource(first.filePath);
                mp2.setDataSource(second.filePath);
                mp1.prepare();
                mp2.prepare();

                int dur1 = mp1.getDuration();
                int dur2 = mp2.getDuration();
                first.durationMs = dur1;
                second.durationMs = dur2;

                Audio longAudio, shortAudio;
                // On a tie, first stays in firstPlayer. Example: 30000 ms and 45000 ms put the
                // second clip first, and the step is taken from 30000.
                if (dur1 < dur2) {
                    // The owner fields are assigned only after both players have prepared.
                    owner.firstPlayer = mp2;
                    owner.secondPlayer = mp1;
                    owner.refreshIntervalMs = AudioUtils2.getProgressStep(dur1);
                    longAudio = second;
                    shortAudio = first;
                } else {
                    owner.firstPlayer = mp1;
                    owner.secondPlayer = mp2;
                    owner.refreshIntervalMs = AudioUtils2.getProgressStep(dur2);
                    longAudio = first;
                    shortAudio = second;
                }

                owner.firstLoudness = new LoudnessEnhancer(owner.firstPlayer.getAudioSessionId());
                owner.secondLoudness = new LoudnessEnhancer(owner.secondPlayer.getAudioSessionId());

                owner.notifyTrackChanged(longAudio, shortAudio);
            } catch (Exception e) {
                // Only the players made in this run are released; the error goes to owner's
                // onError with no player.
                CrossfadePlayer.releasePlayer(mp1);
                CrossfadePlayer.releasePlayer(mp2);
                owner.onError(null, 1879048193, 0);
            } finally {
                // Runs on both success and failure, and registers owner as the completion and
                // error listener of whichever players it holds.
                if (owner.firstPlayer != null) {
                    owner.firstPlayer.setOnCompletionListener(owner);
                    owner.firstPlayer.setOnErrorListener(owner);
                }
                if (owner.secondPlayer != null) {
                    owner.secondPlayer.setOnCompletionListener(owner);
                    owner.secondPlayer.setOnErrorListener(owner);
                }
            }
        }
    }
}
