/*
 * After consent information updates, reports a result to the ConsentState listener, first showing
 * the consent form when ads cannot yet be requested and the activity is still usable.
 */
package app.privacy;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.headset.util.Logger;

public final class ConsentInfoSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final ConsentInformation consentInfo;
    public final ConsentState consentState;
    public final Activity activity;

    public ConsentInfoSuccessListener(ConsentInformation info, ConsentState state, Activity host) {
        this.consentInfo = info;
        this.consentState = state;
        this.activity = host;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        if (Logger.debugEnabled) {
        }

        if (this.consentInfo.canRequestAds()) {
            this.consentState.listener.onResult(2);
        } else if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this.activity, new ConsentForm.OnConsentFormDismissedListener() {
                @Override
                public final void onConsentFormDismissed(FormError formError) {
                    if (Logger.debugEnabled) {
                    }

                    // After dismissal, whether or not a form was shown, 0 means ads may now be
                    // requested and 2 means they may not.
                    int status = ConsentInfoSuccessListener.this.consentInfo.canRequestAds() ? 0 : 2;
                    ConsentInfoSuccessListener.this.consentState.listener.onResult(status);
                }
            });
        } else {
            this.consentState.listener.onResult(2);
        }

    }
}
