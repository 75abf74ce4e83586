/*
 * Carries one deferred call whose type decides which of its three entry points acts: onRateResult
 * only for 1, accept only for 3, receive only for 4. Every other pairing returns silently. owner
 * and value are cast per type when called, so a mismatched pair fails only then.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.ads.InterstitialAdItem;
import app.adv.screen.ExitAdShower;
import app.adv.screen.ExitLeaveListener;
import app.headset.util.ObserverList;
import app.media.CallbackList;
import app.media.PlaybackObserver;
import app.rate2.RateDialog;
import app.scan.MediaScanManager;
import app.scan.ScanProgressListener;
import app.sound.PlayerController;

import com.prisario.mix.data.AudioItem;

/**
 * A deferred call picked by its first number:
 * 1 - the exit flow after the rate dialog (ExitAdShower, its interstitial or null): the exit goes
 *     on with the interstitial, or ends at once without one;
 * 3 - tells a playback observer that the player (PlayerController) moved to a track (AudioItem);
 * 4 - tells a scan listener the state of the music scan (MediaScanManager) with its payload.
 */
public final class f implements RateDialog.RateDialogHost, ObserverList.Receiver, CallbackList.Action {
    public final int type;
    public final Object owner;
    public final Object value;

    public f(int type, Object owner, Object value) {
        this.type = type;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onRateResult(boolean rated, boolean later) {
        // The rate flags are ignored; only whether an interstitial exists and the activity's state
        // decide what happens.
        if (type != 1) {
            return;
        }
        ExitAdShower shower = (ExitAdShower) owner;
        InterstitialAdItem item = (InterstitialAdItem) value;
        // A finishing activity gets no ad and exits directly, just like the no-ad case.
        if (item != null && !shower.activity.isFinishing()) {
            // The listener is added before show, so it is in place for the ad's events.
            item.addListener(new ExitLeaveListener(shower));
            item.show(shower.activity);
        } else {
            // Without an ad, exitCallback runs at once on this thread.
            shower.exitCallback.run();
        }
    }

    @Override
    public void receive(Object item) {
        // The scan state is read at delivery, so each listener sees the state current when it is
        // reached.
        if (type == 4) {
            ((ScanProgressListener) item).onProgress(((MediaScanManager) owner).state, value);
        }
    }

    @Override
    public void accept(Object item) {
        if (type == 3) {
            ((PlaybackObserver) item).onTrackChanged((PlayerController) owner, (AudioItem) value);
        }
    }
}
