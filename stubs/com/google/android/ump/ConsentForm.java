/*
 * Stand-in for Google User Messaging Platform (com.google.android.ump), which no registry serves:
 * consent information reports that no consent is required, so no form is shown and ads may be
 * requested.
 */
package com.google.android.ump;

import android.app.Activity;

/** A consent form that can be shown to the user. */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    /** Called when the form is dismissed; the error is null on success. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
