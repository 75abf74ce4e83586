/*
 * Tempo and pitch control written as channel attributes rather than as an FX. values[0] is a
 * slider position that easeGain maps to a tempo multiplier around 1, within the configured pitch
 * range. A zero in values[1] also adds a matching pitch shift. fadeInGain and inverseEaseGain turn
 * a multiplier back into a slider position.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import app.media.PlayerManager;

import app.sound.PitchSettings;

import audio.util.CommonUtils;

import app.util.BitUtils;

public final class TempoEffect extends ValueEffect {
	public float boost = 0f;
	
	public TempoEffect(final PlayerManager executor) {
		super(executor);
	}
	
	public static float fadeInGain(final float v) {
		final float range = PitchSettings.getInstance().pitchRange;
		final float value;
		final float min = 1f - (range * 0.5f);
		final float max = 1f + range;
		// With no downward range, lower falls back to 0.5; with no upward range, upper falls back
		// to 2. This keeps the divisors below nonzero.
		final float lower = (min >= 1f) ? (0.5f) : min;
		final float upper = (max <= 1f) ? (2f) : max;
		// Example with range 0.5: lower is 0.75 and upper is 1.5, so 0.875 maps to 0.25 and 1.25
		// maps to 0.75. Values beyond the bounds clamp to 0 or 1.
		if(v < lower) {
			value = 0f;
		} else if(v < 1f) {
			value = (v - lower) / (1f - lower) / 2f;
		} else if(v < upper) {
			value = 0.5f + (v - 1f) / (upper - 1f) / 2f;
		} else {
			value = 1f;
		}
		return value;
	}
	
	public static float easeGain(final float v) {
		final float range = PitchSettings.getInstance().pitchRange;
		final float value;
		// The exact centre returns 1. The lower half spans min..1 and the upper half spans 1..max,
		// each using the position within its half.
		if(BitUtils.floatEquals(0.5f, v)) {
			value = 1f;
		} else if(v < 0.5f) {
			final float min = 1f - (range * 0.5f);
			value = CommonUtils.scaleOffset(1f, min, (v - 0f) / 0.5f, min);
		} else {
			final float max = 1f + range;
			value = CommonUtils.scaleOffset(max, 1f, (v - 0.5f) / 0.5f, 1f);
		}
		return value;
	}

	/**
	 * The slider position that easeGain maps to the given multiplier, bounded to 0..1. For
	 * example, with range 0.5 a multiplier of 1.25 gives 0.75.
	 */
	public static float inverseEaseGain(final float gain) {
		final float range = PitchSettings.getInstance().pitchRange;
		// With a range of 0 or less, 1 - min would be zero, so the centre is returned instead of
		// dividing.
		if(BitUtils.floatEquals(1f, gain) || range <= 0f) {
			return 0.5f;
		}
		final float position;
		if(gain < 1f) {
			final float min = 1f - (range * 0.5f);
			position = 0.5f * (gain - min) / (1f - min);
		} else {
			final float max = 1f + range;
			position = 0.5f + 0.5f * (gain - 1f) / (max - 1f);
		}
		return Math.max(0f, Math.min(1f, position));
	}
	
	@Override
	public boolean isDualValued() {
		return true;
	}
	
	@Override
	public float[] getDefaults() {
		final float[] d = new float[values.length];
		d[0] = 0.5f;
		d[1] = 0f;
		return d;
	}
	
	@Override
	public void applyToChannel(final float[] values, final int channel, final boolean enabled) {
		final boolean zero = BitUtils.floatEquals(values[1], 0f);
		float nextVolume = 0f;
		float nextPitch = 0f;
		if(enabled) {
			final float value = easeGain(values[0]);
			// tempo change is given in percent
			nextVolume = (100f * ((boost != 0f ? value + boost : value) - 1f));
			if(zero) {
				// Spans -12 to +12 semitones, scaled by the range. Example: position 0.75 with
				// range 0.5 gives 3.
				nextPitch = (-12f + (values[0] * 24f)) * PitchSettings.getInstance().pitchRange;
			}
		}
		final BASS.FloatValue volValue = new BASS.FloatValue();
		// Each attribute is read first and written only when it differs. When disabled, both
		// targets are 0, which resets tempo and pitch.
		BASS.BASS_ChannelGetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, volValue);
		if(!BitUtils.floatEquals(volValue.value, nextVolume)) {
			BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO, nextVolume);
		}
		final BASS.FloatValue pitchValue = new BASS.FloatValue();
		BASS.BASS_ChannelGetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, pitchValue);
		if(!BitUtils.floatEquals(pitchValue.value, nextPitch)) {
			BASS.BASS_ChannelSetAttribute(channel, BASS_FX.BASS_ATTRIB_TEMPO_PITCH, nextPitch);
		}
	}
}
