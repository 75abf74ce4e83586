/*
 * Holds one run's levels and bpm, together with the cancelFlag of the task that produced it.
 */
package app.audio.analysis;

import com.android.billingclient.api.v_2;

public final class AnalysisResult {

    public final v_2 cancelFlag;
    public float[] levels;
    public float bpm;

    public AnalysisResult(v_2 cancelFlag) {
        this.cancelFlag = cancelFlag;
    }
}
