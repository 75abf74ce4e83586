/*
 * Runs a three-band DirectX 8 parametric EQ, with one BASS effect and one FxState per band,
 * centered at 125, 1000 and 8000 Hz. Each control index selects a band, and updateParam maps its
 * 0..1 value to a gain and sends that band's block while its handle is valid. setFxEnabled
 * attaches or removes every band independently. The effect is neutral only when all band values
 * sit near the midpoint.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.math.BitUtils;
import app.media.PlayerManager;

import java.util.ArrayList;

public final class ParamEqEffect
        extends BassEffect {

    public ParamEqEffect(PlayerManager manager) {
        super(3, manager);
        bands = new ArrayList<>(3);
        bands.add(createBand(125f));
        bands.add(createBand(1000f));
        bands.add(createBand(8000f));
    }

    /**
     * Each band gets bandwidth 18 and the given center; the gain keeps its structure default until
     * updateParam sets it.
     */
    public static FxState createBand(float frequency) {
        BASS.BASS_DX8_PARAMEQ params = new BASS.BASS_DX8_PARAMEQ();
        params.fBandwidth = 18.0f;
        params.fCenter = frequency;

        return new FxState(params);
    }

    @Override
    public final boolean isDualValued() {
        return true;
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        // Bands are handled one by one, so a band whose attach failed is retried on the next
        // enable while attached bands are left alone.
        for (int i = 0, n = bands.size(); i < n; i++) {
            FxState band = bands.get(i);
            boolean enabledBand = BassError.isHandleValid(band.handle);

            if (enabled) {
                if (!enabledBand) {
                    band.handle = BASS.BASS_ChannelSetFX(
                            channel, BASS.BASS_FX_DX8_PARAMEQ, 0);
                }
            } else {
                if (enabledBand) {
                    BASS.BASS_ChannelRemoveFX(channel, band.handle);
                    band.handle = 0;
                }
            }
        }
    }

    @Override
    public final boolean isNeutral() {
        float[] values = this.values;

        // Neutral only when every value is near 0.5. A single band away from it returns false.
        for (float value : values) {
            if (!BitUtils.isNear(value, 0.5f)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        // Index 0 is 125 Hz, 1 is 1000 Hz and 2 is 8000 Hz; an index outside 0..2 makes
        // ArrayList.get throw.
        FxState band = bands.get(paramIndex);

        BASS.BASS_DX8_PARAMEQ self =
                (BASS.BASS_DX8_PARAMEQ) band.params;
        // The 0..1 value is mapped onto a gain of -12..12 dB. For example, 0.75 gives 6, and 0.5
        // gives 0.
        self.fGain = BitUtils.mapRange(-12, value, 12);

        if (BassError.isHandleValid(band.handle)) {
            // Only the addressed band is pushed to BASS; the other bands keep their current gain.
            BASS.BASS_FXSetParameters(band.handle, band.params);
        }
    }

    /**
     * Position in this list is the control index used by updateParam.
     */
    public final ArrayList<FxState> bands;

}
