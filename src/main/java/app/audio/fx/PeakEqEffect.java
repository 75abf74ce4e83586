/*
 * Builds a ten-band BASS_FX peaking EQ, with each band given its own BASS effect, FxState and
 * center frequency taken from bandFrequencies. updateParam turns one band's 0..1 value into a gain
 * and applies it while that band is attached. setFxEnabled adds or removes each band on its own.
 * isNeutral reports a flat setting when every value is near the midpoint.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.math.BitUtils;
import app.media.PlayerManager;

import java.util.ArrayList;

public final class PeakEqEffect
        extends BassEffect {

    public PeakEqEffect(PlayerManager manager) {
        // The count of 10 matches both the band list and the length of bandFrequencies.
        super(10, manager);

        bands = new ArrayList<>(10);

        for (int i = 0; i < 10; i++) {
            float frequency = bandFrequencies[i];

            BASS_FX.BASS_BFX_PEAKEQ params =
                    new BASS_FX.BASS_BFX_PEAKEQ();

            // lBand carries the band's own index, so band 3 uses lBand 3 and a center of 250 Hz.
            params.lBand = i;
            params.fBandwidth = 1.0f;
            params.lChannel = BASS_FX.BASS_BFX_CHANALL;
            params.fCenter = frequency;

            FxState band = new FxState(params);
            bands.add(band);
        }
    }

    @Override
    public final void setFxEnabled(boolean enabled) {
        for (int i = 0, n = bands.size(); i < n; i++) {
            FxState band = bands.get(i);
            // The handle is checked per band, so a band whose attach failed is retried on the next
            // enable while the others are left untouched.
            boolean enabledBand = BassError.isHandleValid(band.handle);

            if (enabled) {
                if (!enabledBand) {
                    band.handle = BASS.BASS_ChannelSetFX(
                            channel, BASS_FX.BASS_FX_BFX_PEAKEQ, 0);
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

        // Neutral only when all ten values are near 0.5.
        for (float value : values) {
            if (!BitUtils.isNear(value, 0.5f)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final void updateParam(float value, int paramIndex) {
        // Index 0..9 follows bandFrequencies; for example, 5 selects 1000 Hz. Any other index
        // makes ArrayList.get throw.
        FxState band = bands.get(paramIndex);

        BASS_FX.BASS_BFX_PEAKEQ self =
                (BASS_FX.BASS_BFX_PEAKEQ) band.params;
        // The 0..1 value is mapped onto a gain of -12..12 dB. For example, 0.75 gives 6.
        self.fGain = BitUtils.mapRange(-12, value, 12);

        if (BassError.isHandleValid(band.handle)) {
            BASS.BASS_FXSetParameters(band.handle, band.params);
        }
    }

    public final ArrayList<FxState> bands;
    /**
     * Each entry is the center frequency of the band at the same index.
     */
    public static final int[] bandFrequencies = {
            31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000
    };
}
