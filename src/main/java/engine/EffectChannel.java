/*
 * Maps a track's four ChannelEffects onto BASS effects of the stream whose handle attach stores.
 * attach clears the effect handles and applies EQ and FX afresh. detach forgets the handles
 * without removing anything, and every apply step does nothing while handle is 0. Changes arrive
 * in onEffectChanged, which reapplies only the affected part: gain goes back through the track's
 * player volume and the level meter through FxEffectManager. The methods that touch the stream are
 * synchronized on this object.
 */
package engine;

import com.un4seen.bass.BASS;

import com.prisario.beatmaker.entity.FXEffectData;

/**
 * The effects of one beat maker track, applied to the track's stream through the BASS engine:
 * GAIN (value 0, 0.5 is unity), EQ (low, mid and high, 0.5 is flat), FX (the FX pad's effect,
 * heard while the pad is touched and enabled is on for this track) and LEVEL (the level meter
 * feeding the track's visualizer while the screen is visible).
 */
public final class EffectChannel {

    public static final int GAIN = 100;
    public static final int EQ = 101;
    public static final int FX = 102;
    public static final int LEVEL = 103;

    /**
     * Centre frequencies in Hz of the low, mid and high EQ bands, one per eqHandles slot and per
     * EQ value.
     */
    public static final float[] EQ_CENTERS = {100f, 1000f, 8000f};

    public final int index;
    /**
     * True when the FX pad acts on this track.
     */
    public boolean enabled = true;
    public final ChannelEffect gain;
    public final ChannelEffect eq;
    public final ChannelEffect fx;
    public final ChannelEffect level;
    /**
     * Stream the effects are set on, 0 when the track has none.
     */
    public int handle;
    /**
     * BASS effect handles of the three EQ bands; 0 means that band has no effect on the stream.
     */
    public final int[] eqHandles = new int[3];
    public int fxHandle;
    /**
     * The pad effect type that fxHandle was created for, or -1 when there is none.
     */
    public int fxType = -1;

    public EffectChannel(int index) {
        this.index = index;
        gain = new ChannelEffect(this, GAIN, true, 0.5f);
        eq = new ChannelEffect(this, EQ, true, 0.5f, 0.5f, 0.5f);
        fx = new ChannelEffect(this, FX, false, 0.5f, 0.5f);
        level = new ChannelEffect(this, LEVEL, false, 0f);
    }

    /**
     * The effect with the given id; an unknown id gives the gain.
     */
    public ChannelEffect getEffect(int id) {
        switch (id) {
            case EQ:
                return eq;
            case FX:
                return fx;
            case LEVEL:
                return level;
            default:
                return gain;
        }
    }

    public synchronized void attach(int handle) {
        this.handle = handle;
        // Old effect handles belong to the previous stream, so they are zeroed, not removed,
        // before the new stream's effects are set.
        for (int i = 0; i < eqHandles.length; i++) {
            eqHandles[i] = 0;
        }
        fxHandle = 0;
        fxType = -1;
        applyEq();
        applyFx();
    }

    public synchronized void detach() {
        handle = 0;
        for (int i = 0; i < eqHandles.length; i++) {
            eqHandles[i] = 0;
        }
        fxHandle = 0;
        fxType = -1;
    }

    public void onEffectChanged(ChannelEffect effect) {
        switch (effect.id) {
            case GAIN:
                // Gain is not set on the stream here; instead the player's setVolume is called
                // again with its current volume.
                FxEffectManager.getInstance().tracks[index].player.setVolume(FxEffectManager.getInstance().tracks[index].player.volume);
                break;
            case EQ:
                applyEq();
                break;
            case FX:
                applyFx();
                break;
            default:
                FxEffectManager.getInstance().onLevelMeterChanged();
                break;
        }
    }

    public synchronized void applyEq() {
        if (handle == 0) {
            return;
        }
        float[] values = eq.getValues();
        for (int i = 0; i < eqHandles.length; i++) {
            // A band counts as flat when the EQ is off or within 0.001 of 0.5. A flat band's
            // effect is removed rather than left at 0 dB.
            boolean flat = !eq.active || Math.abs(values[i] - 0.5f) < 0.001f;
            if (flat) {
                if (eqHandles[i] != 0) {
                    BASS.BASS_ChannelRemoveFX(handle, eqHandles[i]);
                    eqHandles[i] = 0;
                }
                continue;
            }
            if (eqHandles[i] == 0) {
                // The band index serves as the effect priority, and each band's effect is created
                // once and then only has its parameters updated.
                eqHandles[i] = BASS.BASS_ChannelSetFX(handle, BASS.BASS_FX_DX8_PARAMEQ, i);
            }
            BASS.BASS_DX8_PARAMEQ param = new BASS.BASS_DX8_PARAMEQ();
            param.fCenter = EQ_CENTERS[i];
            param.fBandwidth = 12f;
            // 0 and 1 cut or boost by 15 dB.
            param.fGain = (values[i] - 0.5f) * 30f;
            BASS.BASS_FXSetParameters(eqHandles[i], param);
        }
    }

    /**
     * Sets the FX pad's effect on the stream while it is active for this track: 0 reverb (x and y
     * together the mix), 1 a sweeping band (x the frequency, y the boost), 2 a volume gate (y the
     * level, x how fast it moves there).
     */
    public synchronized void applyFx() {
        if (handle == 0) {
            return;
        }
        FxEffectManager manager = FxEffectManager.getInstance();
        int type = manager.selectedFx;
        boolean on = fx.active && enabled;
        // Switching off, or changing the pad's effect type, removes the old effect so the new one
        // can be created with its own BASS type. For example, moving from type 0 to type 1 drops
        // the reverb before a parametric EQ is added.
        if (!on || type != fxType) {
            if (fxHandle != 0) {
                BASS.BASS_ChannelRemoveFX(handle, fxHandle);
                fxHandle = 0;
            }
            fxType = -1;
        }
        if (!on) {
            return;
        }
        FXEffectData data = manager.dataStore.get(type);
        // Without stored pad data both axes default to the centre, 0.5.
        float x = data != null ? data.getX() : 0.5f;
        float y = data != null ? data.getY() : 0.5f;
        Object param;
        int bassType;
        if (type == 0) {
            BASS.BASS_DX8_REVERB reverb = new BASS.BASS_DX8_REVERB();
            // Up and right both raise the reverb, from none (-96 dB) to full (0 dB).
            reverb.fReverbMix = -96f + 96f * (x + y) / 2f;
            param = reverb;
            bassType = BASS.BASS_FX_DX8_REVERB;
        } else if (type == 1) {
            BASS.BASS_DX8_PARAMEQ band = new BASS.BASS_DX8_PARAMEQ();
            // The frequency rises exponentially, from 80 Hz at x=0 to 16000 Hz at x=1, and is
            // about 1131 Hz at x=0.5. y spans a 15 dB cut to a 15 dB boost.
            band.fCenter = (float) (80 * Math.pow(200, x));
            band.fBandwidth = 6f;
            band.fGain = -15f + 30f * y;
            param = band;
            bassType = BASS.BASS_FX_DX8_PARAMEQ;
        } else {
            BASS.BASS_FX_VOLUME_PARAM volume = new BASS.BASS_FX_VOLUME_PARAM();
            volume.fTarget = y;
            volume.fCurrent = -1f;
            // The glide time grows from 0.05 at x=0 to 0.5 at x=1, so the right edge moves the
            // level to y most slowly.
            volume.fTime = 0.05f + 0.45f * x;
            volume.lCurve = 0;
            param = volume;
            bassType = BASS.BASS_FX_VOLUME;
        }
        // The effect is created at priority 10 only when none exists for the current type, and
        // later calls update only its parameters.
        if (fxHandle == 0) {
            fxHandle = BASS.BASS_ChannelSetFX(handle, bassType, 10);
            fxType = type;
        }
        BASS.BASS_FXSetParameters(fxHandle, param);
    }

    /**
     * Current output level of the track's stream, 0..1.
     */
    public synchronized float readLevel() {
        // A stream that is not playing reads as silent, without asking BASS for a level.
        if (handle == 0 || BASS.BASS_ChannelIsActive(handle) != BASS.BASS_ACTIVE_PLAYING) {
            return 0f;
        }
        float[] levels = new float[1];
        // The level is measured over the last 0.05 seconds as one mono value. A failed read gives
        // 0, and the result is clamped to 0..1.
        if (!BASS.BASS_ChannelGetLevelEx(handle, levels, 0.05f, BASS.BASS_LEVEL_MONO)) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, levels[0]));
    }
}
