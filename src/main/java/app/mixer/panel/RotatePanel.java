/*
 * Runs one deck's spinning-album panel. It uses the layout already inside the container rather
 * than inflating one. It wires previous, next and play-mode buttons, album taps that load a track
 * when none is loaded, and two pitch-bend buttons that change playback rate only while held. The
 * mode button cycles through five play orders. Each step shows a toast, installs the new order on
 * the queue, saves its flags to preferences and refreshes the icon through updateModeIcon. The
 * album's rotation period comes from preferences.
 */
package app.mixer.panel;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.u0_2;

import audio.dj.mixer.music.mixer.R;

import app.callbacks.MainClickListener;
import app.headset.util.ToastUtils;
import app.media.utils.MediaHelper;
import app.preference.PreferenceStore;
import app.sound.EffectsManager;
import app.sound.PlayerController;
import app.sound.RecordManager;
import app.sound.ScratchPlayer;
import app.ui.AppPreferences;
import app.util.AppUtils;
import audio.album.RotateAlbumItem;
import playqueue.PlayOrder;
import playqueue.PlayQueue;
import playqueue.QueueController;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.RotateAlbumView;
import com.prisario.mix.view.RotateAlbumVisualizerView;

import java.util.ArrayList;

public final class RotatePanel extends PanelBase<MainActivity> implements View.OnClickListener, RotateAlbumView.OnAlbumRotateListener {
    public final RotateAlbumVisualizerView albumView;
    public final ImageView modeButton;
    public boolean wasPlaying;
    public final PlayerController deck;
    public final ScratchPlayer deckSlot;

    public RotatePanel(final MainActivity context, final ViewGroup container, final boolean left) {
        super(context, container,
                container.findViewById(R.id.play_rotate_layout_root),
                left);

        final View view = this.view;

        // left set means the left deck, index 0.
        int index = !left ? 1 : 0;
        deck = RecordManager.getInstance().getTrack(index);
        RecordManager rs = RecordManager.getInstance();
        // The deck index is wrapped into the length of rs.volumes, and that entry of rs.fades
        // becomes this panel's slot.
        int slot = index % rs.volumes.length;
        deckSlot = rs.fades[slot];

        View controls = view.findViewById(R.id.play_control_layout);
        controls.findViewById(R.id.play_previous).setOnClickListener(this);
        controls.findViewById(R.id.play_next).setOnClickListener(this);
        modeButton = controls.findViewById(R.id.play_mode);
        modeButton.setOnClickListener(this);

        albumView = view.findViewById(R.id.play_rotate_layout);
        albumView.setDefaultAlbumResource(R.drawable.rotate_cd_default);
        // The touch limiter gets 0 for the left deck and 1 for the right, the same index used for
        // the track.
        albumView.setRotateTouchLimiter(new RotateAlbumItem(!left ? 1 : 0));
        albumView.setLogoResource(left ? R.drawable.shape_rotate_logo_left : R.drawable.shape_rotate_logo_right);
        albumView.setOnClickListener(this);
        albumView.setOnAlbumRotateListener(this);
        albumView.setBpmClickListener(new MainClickListener(this, 2));

        PlayerController deck = this.deck;
        EffectsManager effects = deck.effects;
        // One listener instance serves both bend buttons, so wasPlayingOnDown is shared between
        // them and carries the state from a press to its release.
        View.OnTouchListener listener = new View.OnTouchListener() {
            public boolean wasPlayingOnDown;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Every event is consumed; moves and other actions after the press do nothing.
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL)
                        return true;

                    v.setPressed(false);
                    // With an inactive deck the press only changes the button's pressed look.
                    if (!deck.isActive()) return true;

                    // On release the rate goes back to 0 and the bend readout is cleared. If the
                    // deck was not playing when pressed, its engine is stopped again.
                    effects.setPlaybackRate(0.0f);
                    albumView.setPitchBendBpm(0.0f);
                    if (!wasPlayingOnDown) {
                        deck.stopEngine();
                    }
                    return true;
                }

                v.setPressed(true);
                if (!deck.isActive()) return true;

                wasPlayingOnDown = deck.isPlaying();
                // Add bends by +0.25 and reduce by -0.25. With an initialBpm of 120 the readout
                // shows 30 or -30. Without a current item, the album's own BPM is the base.
                float rate = (v.getId() == R.id.pitch_bend_add) ? 0.25f : -0.25f;
                effects.setPlaybackRate(rate);
                AudioItem item = deck.getCurrentItem();
                float bpm = albumView.getBpm();
                float baseBpm = (item != null) ? item.initialBpm : bpm;
                albumView.setPitchBendBpm(baseBpm * rate);
                // stop is called here when the deck was not playing at the press, and stopEngine
                // is called at release.
                if (!wasPlayingOnDown) {
                    deck.stop();
                }
                return true;
            }
        };

        View bend = view.findViewById(R.id.pitch_bend_layout);
        ImageView add = bend.findViewById(R.id.pitch_bend_add);
        ImageView reduce = bend.findViewById(R.id.pitch_bend_reduce);
        add.setOnTouchListener(listener);
        reduce.setOnTouchListener(listener);

        updateModeIcon();

        AppPreferences prefs = AppPreferences.getInstance();
        float period = prefs.getRotatePeriod(left);
        // A missing or non-positive period falls back to 2.5 s, so the album turns once every 2500
        // ms.
        if (period <= 0.0f) period = 2.5f;
        albumView.setRotateDuration((int) (period * 1000.0f));
    }

    /**
     * Picks the icon from the queue order's code. Codes 0, 2, 3 and 4 have their own icons, and
     * any other code, including 1, shows loop-off.
     */
    public final void updateModeIcon() {
        int mode = AppUtils.mapStateToCode(deck.playlist.queue.order);
        int res;
        switch (mode) {
            case 0:
                res = R.drawable.vector_mode_loop_single;
                break;
            case 2:
                res = R.drawable.vector_mode_loop_all;
                break;
            case 3:
                res = R.drawable.vector_mode_shuffle_on;
                break;
            case 4:
                res = R.drawable.vector_mode_loop_single_off;
                break;
            default:
                res = R.drawable.vector_mode_loop_off;
                break;
        }
        modeButton.setImageResource(res);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        final PlayerController deck = this.deck;

        if (id == R.id.play_mode) {
            QueueController controller = deck.playlist;
            int index = deck.sessionId;
            // The current order is read from the track found by sessionId, while the new order is
            // written to this deck's playlist.
            PlayerController track = RecordManager.getInstance().getTrack(index);
            PlayQueue queue = track.playlist.queue;
            int code = AppUtils.mapStateToCode(queue.order);
            // The code advances by one and wraps after 4, so from code 4 the next step is 0.
            int nextMode = (code + 1) % 5;
            PlayOrder newOrder;
            switch (nextMode) {
                default:
                    newOrder = PlayOrder.create(1, 2);
                    break;
                case 0:
                    newOrder = PlayOrder.create(1, 0);
                    break;
                case 2:
                    newOrder = PlayOrder.create(1, 1);
                    break;
                case 3:
                    newOrder = PlayOrder.create(0, 1);
                    break;
                case 4:
                    newOrder = PlayOrder.create(1, 3);
                    break;
            }
            PlayQueue current = controller.queue;
            PlayOrder previousOrder = current.order;
            int newCode = AppUtils.mapStateToCode(newOrder);
            int message;
            switch (newCode) {
                case 0:
                    message = R.string.loop_single;
                    break;
                case 2:
                    message = R.string.loop_all;
                    break;
                case 3:
                    message = R.string.shuffle_on;
                    break;
                case 4:
                    message = R.string.loop_single_off;
                    break;
                default:
                    message = R.string.loop_off;
                    break;
            }
            // The toast text comes from the code of the new order, using the same code-to-case
            // mapping as the icon.
            ToastUtils.showResource(controller.app, message);
            current.order = newOrder;
            // The new order takes the old order's host. It is rebuilt around the cursor and
            // current item only when the queue has items.
            newOrder.host = current.host;
            ArrayList items = current.items;
            if (!items.isEmpty()) {
                current.order.onRebuilt(current.cursor, current.current, items);
            }
            PreferenceStore store = AppPreferences.getInstance();
            int deckIndex = controller.mode;
            String randomKey = "random_mode_" + deckIndex;
            // Both flags are saved under keys that end in the controller's mode value. The random
            // flag uses "random_mode_" and the loop mode uses a key built by a_2.d from
            // "loop_mode_". The value comes first in putInt.
            store.putInt(newOrder.randomFlag, randomKey);
            PreferenceStore loopStore = AppPreferences.getInstance();
            String loopKey = android.support.v4.media.a_2.d("loop_mode_", deckIndex);
            loopStore.putInt(newOrder.loopMode, loopKey);
            updateModeIcon();
        } else if (id == R.id.play_next) {
            QueueController controller = deck.playlist;
            // Nothing happens while the playlist controller is disabled; the same check guards
            // previous.
            if (!controller.enabled) return;
            controller.dispatch(128, controller.queue.next(false));
        } else if (id == R.id.play_previous) {
            QueueController controller = deck.playlist;
            if (!controller.enabled) return;
            PlayQueue queue = controller.queue;
            // The queue is changed only on the main thread. An empty queue dispatches the EMPTY
            // result without moving anything.
            PlayQueue.assertMainThread();
            ArrayList items = queue.items;
            PlayQueue.QueueResult change;
            if (items.isEmpty()) {
                change = PlayQueue.QueueResult.EMPTY;
            } else {
                // The cursor moves to the index the order gives as previous, and a change result
                // is dispatched with code 64.
                queue.setCursor(queue.order.previous(queue.cursor, items).index);
                change = PlayQueue.QueueResult.of(true, false);
            }
            controller.dispatch(64, change);
        } else if (id == R.id.play_rotate_layout) {
            // Taps are ignored when shouldTriggerClick rejects them.
            if (!AppUtils.shouldTriggerClick()) return;

            PlayerController deck2 = this.deck;
            if (AppUtils.isValidAudioItem(deck2.getCurrentItem())) return; // a track is already loaded

            Runnable runnable = new u0_2(this, 9);
            // The runnable is handed to showInterstitialAd along with the activity.
            MediaHelper.showInterstitialAd((BaseActivity) anchor, runnable);
        }
    }

}
