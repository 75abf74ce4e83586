/*
 * Owns the backing-track MusicPlayer, its PadSession and the AudioItem currently shown, and passes
 * events on to the registered Listeners. MusicPlayer calls back into dispatchPlayState and
 * dispatchProgress. PadPlayerManager constructs the player and calls restore, which reloads the
 * stored track paused. Every dispatch goes over a copy of listeners, so a listener may unregister
 * while it is being notified.
 */
package padplayer;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

import padsession.PadSession;

/**
 * The drum pad's player: the backing track the user plays along to, with its session and the
 * screens listening to it. It outlives the drum pad screen, which registers in listeners.
 */
public final class PadPlayer {

    /**
     * What the drum pad screen is told about the player and the kit.
     */
    public interface Listener {
        void onPadPlayerChanged(PadPlayer padPlayer);

        void setPlayEnabled(boolean enabled);

        void updateMusicInfo(PadPlayer padPlayer, AudioItem audioItem);

        void onPlayProgress(int progress);

        /**
         * A BpmItem when the tempo changed, a GroupItem when another kit was chosen.
         */
        void onSelectionChanged(Object item);
    }

    /**
     * Tells every listener about the current track and play state.
     */
    public final class Notifier {
        public void refresh() {
            // Each listener gets the track first and then the play state.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.updateMusicInfo(PadPlayer.this, audioItem);
                listener.setPlayEnabled(isPlaying());
            }
        }
    }

    public final ArrayList<Listener> listeners = new ArrayList<>();
    public final MusicPlayer musicPlayer = new MusicPlayer(this);
    public final PadSession session = new PadSession();
    public final Notifier notifier = new Notifier();
    /**
     * restore sets this only after the file has opened; PadPlayerManager.reset clears it.
     */
    public AudioItem audioItem;

    public boolean isPlaying() {
        return musicPlayer.isPlaying();
    }

    /**
     * Plays or pauses the backing track.
     */
    public void toggle() {
        // The choice follows the engine's channel state rather than a stored flag.
        if (isPlaying()) {
            musicPlayer.pause();
        } else {
            musicPlayer.play();
        }
    }

    /**
     * Reloads the track stored in the session, paused, when no track is loaded yet.
     */
    public void restore() {
        if (audioItem == null) {
            // session.restore also writes the item into session.config, even when the file then
            // fails to open.
            AudioItem item = session.restore();
            // Loaded with play set to false and no callback, so restoring never starts any sound.
            if (item != null && musicPlayer.load(item.path, false, null)) {
                audioItem = item;
            }
        }
    }

    /**
     * Stops the backing track when leaving the drum pad; with stopPads the kit's sounds stop too.
     * The chosen track stays loaded.
     */
    public void release(boolean stopPads) {
        // Pausing also tells listeners the new play state.
        musicPlayer.pause();
        if (stopPads) {
            // stopAll switches every loop off, stops the beat clock and pauses every pad stream.
            padmanager.SamplerManager.getInstance().stopAll();
        }
    }

    public void dispatchProgress(int position) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayProgress(position);
        }
    }

    public void dispatchPlayState() {
        boolean playing = isPlaying();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.setPlayEnabled(playing);
        }
    }

    public void dispatchChanged() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPadPlayerChanged(this);
        }
    }
}
