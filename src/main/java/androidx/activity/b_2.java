/*
 * Packs many unrelated one-shot jobs into one Runnable type. The constructor stores a target and a
 * kind, and run casts target to the class that kind expects and does that single job. The thread
 * is chosen by whoever posts the runnable. Only kind 18 switches threads itself: it queries the
 * saved items where it runs, then posts the queue update to the main thread. An unknown kind
 * throws IllegalArgumentException instead of being ignored.
 */
package androidx.activity;

import android.content.ContentValues;

import audio.dj.mixer.music.mixer.R;

import app.audio.fx.ValueEffect;
import app.audiodb2.AudioUpdater;
import app.dialog.NewPlaylistDialog;
import app.headset.util.KeyboardUtils;
import app.mixer.panel.RotatePanel;
import app.mixer.panel.VolumePanel;
import app.headset.util.MainThread;
import app.ui.WelcomeAnimationListener;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.base.BaseActivity;
import com.prisario.ringtone.view.AudioOutputItemView;

import cover.PlaylistManager;
import playqueue.PlayQueue;
import playqueue.QueueController;

import java.util.List;

/**
 * Small deferred actions, chosen by the case number given with their target:
 * 7 creates the billing connector's client and starts connecting, 8 and 9 hand the shown list
 * of the library or set picker its view binder, 10 sizes the beat pads to fill their list,
 * 11 asks the mixer's start-up permissions (visualizer, then notifications), 12 opens the library
 * for the right deck, 13 opens the library for a rotate panel's deck, 18 loads a deck's saved
 * queue (playlist -8 or -9) and enables the queue, 14 shows the keyboard for a new playlist's name,
 * 16 applies a value effect's values to its channel, 20 marks the welcome animation ready on the
 * main thread, 21 stores that an output audio has been viewed.
 */
public final class b_2 implements Runnable {

    /**
     * Its class must match the kind; a mismatch fails with ClassCastException at the cast.
     */
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                // App start: the billing connector gets its client and starts connecting.
                app.billing2.BillingConnectionManager connector = (app.billing2.BillingConnectionManager) target;
                // The client is created only once; later runs keep the existing one.
                if (connector.billingClient == null) {
                    connector.billingClient = new com.android.billingclient.api.d_2(
                            app.headset.util.ActivityTracker.getInstance().application, connector);
                }
                // Runs whether or not the client was just created.
                connector.cancelRetry();
                break;
            }
            case 10:
                // The beat pads are sized to fill the list once it is laid out.
                ((com.prisario.mix.activity.BeatMusicActivity) target).fitPads();
                break;
            case 11:
                ((MainActivity) target).requestVisualizerPermission();
                break;
            case 8: {
                // The floating button and selection bar follow the list now shown.
                ActivityAudioLibrary library = (ActivityAudioLibrary) target;
                // The fragment currently in the container is looked up at run time, so a page
                // swapped in after posting is the one served.
                androidx.fragment.app.Fragment shown = library.getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
                // instanceof is false for null, so an empty container does nothing.
                if (shown instanceof app.ui.base.BaseFragment) {
                    ((app.ui.base.BaseFragment) shown).clearViews(library.controller);
                }
                break;
            }
            case 9: {
                com.prisario.mix.activity.ActivityAudioSetSelect select = (com.prisario.mix.activity.ActivityAudioSetSelect) target;
                androidx.fragment.app.Fragment shown = select.getSupportFragmentManager().findFragmentById(R.id.audio_fragment_container);
                if (shown instanceof app.ui.base.BaseFragment) {
                    ((app.ui.base.BaseFragment) shown).clearViews(select.presenter);
                }
                break;
            }
            case 12: {
                VolumePanel panel = (VolumePanel) target;
                // Always deck 1; kind 13 picks 0 or 1 from the panel's side, and j_2 kind 8 uses
                // deck 0.
                ActivityAudioLibrary.startOutputLibrary((BaseActivity) panel.anchor, 1);
                break;
            }
            case 13: {
                RotatePanel panel = (RotatePanel) target;
                ActivityAudioLibrary.startOutputLibrary(panel.activity, panel.left ? 0 : 1);
                break;
            }
            case 14: {
                NewPlaylistDialog dialog = (NewPlaylistDialog) target;
                // Focus comes first so the keyboard opens for this input.
                dialog.playlistNameInput.requestFocus();
                KeyboardUtils.showKeyboard(dialog.playlistNameInput, dialog.activity);
                break;
            }
            case 16: {
                ValueEffect effect = (ValueEffect) target;
                // A channel of 0 means there is nothing to apply to yet, so the values are not
                // sent.
                if (effect.channel != 0) {
                    effect.applyToChannel(effect.values, effect.channel, effect.enabled);
                }
                break;
            }
            case 18: {
                // Runs on the IO pool; the queue itself is changed on the main thread.
                final QueueController queue = (QueueController) target;
                AudioItemSet saved = new AudioItemSet();
                // Mode 0 reads playlist -8 and any other mode reads -9; for example, mode 1 loads
                // -9.
                saved.setId = queue.mode == 0 ? -8 : -9;
                // The query runs on the current thread, before anything is posted.
                final List<AudioItem> items = PlaylistManager.getInstance().queryItems(saved, false);
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // items is captured as final, so the main-thread step uses exactly the
                        // list queried above.
                        PlayQueue.QueueResult result = queue.queue.replace(0, items);
                        // The queue is enabled only after its contents are replaced, and listeners
                        // are told after both.
                        queue.enabled = true;
                        queue.dispatch(1, result);
                    }
                });
                break;
            }
            case 20:
                ((WelcomeAnimationListener) target).startOnceReady();
                break;
            case 21: {
                // The viewed column is what the row reads as audio.sampleRate.
                AudioOutputItemView itemView = (AudioOutputItemView) target;
                ContentValues values = new ContentValues();
                // Only the viewed column is written; other columns of the row keep their values.
                values.put("viewed", 1);
                AudioUpdater.getInstance().updateById(itemView.audio.mediaId, values);
                break;
            }
            default:
                // Makes a wrong kind fail loudly at run time, unlike a0_2 and u0_2, which ignore
                // unknown numbers.
                throw new IllegalArgumentException("Unknown action " + kind);
        }
    }
}
