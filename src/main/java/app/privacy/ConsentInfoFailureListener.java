/*
 * Handles a failed consent-information update by reporting result 2 to the shared ConsentState
 * listener, the same code the success path reports when ads can already be requested.
 */
package app.privacy;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import app.headset.util.Logger;

public final class ConsentInfoFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final ConsentState consentState;

    public ConsentInfoFailureListener(ConsentState state) {
        this.consentState = state;
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        if (Logger.debugEnabled) {
        }

        this.consentState.listener.onResult(2);
    }
}
