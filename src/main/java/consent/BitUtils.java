/*
 * Stores the status of the last consent check in a shared static field and logs it when debug
 * logging is on.
 */
package consent;

import app.headset.util.Logger;
import app.privacy.ConsentCallback;

import android.util.Log;

/**
 * The home screen's consent listener: records the status the consent check ended with (0 when
 * the form was handled, 2 when no request was needed).
 */
public final class BitUtils implements ConsentCallback {
    /**
     * Holds -1 until the first result. It is static, so it keeps the last value written by any
     * instance.
     */
    public static int lastStatus = -1;

    @Override
    public void onResult(int status) {
        lastStatus = status;
        if (Logger.debugEnabled) {
            Log.d("Consent", "consent finished with status " + status);
        }
    }
}
