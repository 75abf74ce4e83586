/*
 * Singleton bridge between one AudioPlayer and the UI's PlaybackListener list. It registers itself
 * as the player's listener and turns the player's progress, play-state and load callbacks into
 * PlaybackListener calls. playAudio starts playback and also stores a newly measured length
 * through AudioUpdater. currentAudio tracks what was last asked to play; getCurrentAudio creates
 * and keeps a default Audio through Audio.createDefault when it is null.
 */
package app.audio.player;

import android.app.Application;
import android.util.Log;

import app.audiodb2.AudioUpdater;
import app.headset.util.ActivityTracker;
import app.headset.util.MainThread;
import app.headset.util.ToastUtils;
import app.threads.ExecutorPools;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;

import java.util.Iterator;
import java.util.LinkedList;

import ui.dialog.PlaybackListener;

public final class PlayerController implements AudioPlayer.AudioPlayerListener {

    public static PlayerController instance;

    public final LinkedList listeners = new LinkedList();
    /**
     * The Application taken from ActivityTracker is used for the error toast, so the toast does
     * not need an activity.
     */
    public final Application app = ActivityTracker.getInstance().application;
    public final AudioPlayer player;
    public Audio currentAudio;

    public PlayerController() {
        player = new AudioPlayer();
        player.addListener(this);
    }

    public static PlayerController getInstance() {
        if (instance == null) {
            synchronized (PlayerController.class) {
                if (instance == null) {
                    instance = new PlayerController();
                }
            }
        }
        return instance;
    }

    @Override
    public void onProgress(int duration, int position) {
        // Note the order flip: the player reports (duration, position), but listeners get
        // onProgressChanged(position, duration).
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onProgressChanged(position, duration);
        }
    }

    public void addListener(PlaybackListener listener) {
        // A listener that is already registered is kept once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Completion is not forwarded to PlaybackListeners.
     */
    @Override
    public void onFinished() {
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        Log.v("myout", "isPlaying = [" + isPlaying + "]");
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onPlayStateChanged(isPlaying);
        }
    }

    public Audio getCurrentAudio() {
        if (currentAudio == null) {
            currentAudio = Audio.createDefault();
        }
        return currentAudio;
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void onError2(int error) {
        Log.v("myout", "error = [" + error + "]");
        // The error code goes only to the log; the user sees the same invalid_ringtone message
        // whatever the code.
        ToastUtils.showResource(app, R.string.invalid_ringtone);
    }

    @Override
    public void onLoaded(Audio audio) {
        Log.v("myout", "onAudioPrepared-audio = [" + audio + "]");
        // The audio argument is only logged; listeners get getCurrentAudio(), the entry set by
        // playAudio.
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onAudioChanged(getCurrentAudio());
        }
    }

    public void notifyPrepared() {
        // On the main thread listeners are called directly; elsewhere the method posts itself
        // through MainThread and runs again from there.
        if (ExecutorPools.isMainThread()) {
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ((PlaybackListener) it.next()).onAudioChanged(getCurrentAudio());
            }
        } else {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    PlayerController.this.notifyPrepared();
                }
            });
        }
    }

    public void stopPlayer() {
        player.pause();
    }

    public void playAudio(final Audio audio) {
        currentAudio = audio;
        // The load writes the measured length into durationMs, so the stored one is kept here.
        final int storedDuration = audio.durationMs;
        player.loadAsync(audio, true, new Runnable() {
            @Override
            public void run() {
                int dur = player.getDuration();
                // Only a positive length that differs from the stored one is saved. For example,
                // stored 0 and measured 183000 updates the database and refreshes MergeQueue
                // listeners, while a measured 0 changes nothing.
                if (dur > 0 && dur != storedDuration) {
                    audio.durationMs = dur;
                    AudioUpdater.getInstance().updateDuration(audio, dur);
                    MergeQueue.getInstance().refreshListeners();
                }
            }
        });
    }

    public void togglePlay() {
        if (isPlaying()) {
            stopPlayer();
        } else {
            player.play();
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    public void reset() {
        // Does nothing unless the player is prepared; otherwise it resets the player with true,
        // forgets currentAudio and notifies listeners, who then get a default entry from
        // getCurrentAudio.
        if (player.prepared) {
            player.reset(true);
            currentAudio = null;
            notifyPrepared();
        }
    }

    public void pause() {
        // Works on the player's fields under its lock instead of calling player.pause(). It pauses
        // the inner player if it is playing, removes queued code-2 messages and posts code 1 with
        // FALSE, which in PlaybackProgressHandler's numbering are the tick and the play-state
        // message. It then sets atStart.
        synchronized (player.lock) {
            if (player.isReady()) {
                if (player.player.isPlaying()) {
                    player.player.pause();
                }
                player.handler.removeMessages(2);
                player.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                player.atStart = true;
            }
        }
    }
}
