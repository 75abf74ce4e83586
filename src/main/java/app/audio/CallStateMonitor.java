/*
 * Tracks whether the device is ringing or in a call and, while listening is set, reports each
 * change to the focus listener. Changes arrive from both a PhoneStateListener and a phone-state
 * broadcast receiver; because they share callActive, only the first of them to see a change
 * forwards a code.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.headset.util.Logger;

public final class CallStateMonitor {
    public final Context context;
    public final OnAudioFocusChangeListener focusListener;
    public final TelephonyManager telephonyManager;
    public boolean callActive;
    public boolean listening;
    public final PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            boolean inCall = CallStateMonitor.this.isInCall();
            if (Logger.debugEnabled) {
            }

            // Only a flip of callActive is forwarded; while listening is false the state is still
            // tracked, so enabling listening later reports only new changes.
            if (callActive != inCall) {
                callActive = inCall;
                if (listening) {
                    // -100 / -101 tell the focus listener that a call started / ended
                    focusListener.onAudioFocusChange(inCall ? -100 : -101);
                }
            }

        }
    };
    public final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            boolean inCall = CallStateMonitor.this.isInCall();
            if (Logger.debugEnabled) {
            }

            if (callActive != inCall) {
                callActive = inCall;
                if (listening) {
                    focusListener.onAudioFocusChange(inCall ? -100 : -101);
                }
            }

        }
    };

    public CallStateMonitor(Application app, OnAudioFocusChangeListener focusListener) {
        this.context = app;
        this.telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        this.focusListener = focusListener;
        // Seeding with the current state keeps a call already in progress at creation from being
        // reported as a new change.
        this.callActive = this.isInCall();
    }

    @SuppressLint({"MissingPermission"})
    public final boolean isInCall() {
        // Call state 0 is idle, so ringing or off-hook both count as in a call; on API 31 and up
        // any exception, such as a missing phone-state permission, is treated as not in a call.
        if (Build.VERSION.SDK_INT >= 31) {
            try {
                return this.telephonyManager.getCallStateForSubscription() != 0;
            } catch (Exception exception) {
                if (Logger.debugEnabled) {
                }

                return false;
            }
        }
        return this.telephonyManager.getCallState() != 0;
    }
}
