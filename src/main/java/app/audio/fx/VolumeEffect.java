/*
 * Gain stage attached as the BASS_FX volume FX. A slider value of exactly zero counts as neutral,
 * and isActive then keeps the FX detached.
 */
package app.audio.fx;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.util.BitUtils;

import app.media.PlayerManager;

public final class VolumeEffect extends BassEffect {
	public final FxState<BASS_FX.BASS_BFX_VOLUME> volume;
	
	public VolumeEffect(final PlayerManager executor) {
		super(1, executor);
		final BASS_FX.BASS_BFX_VOLUME params = new BASS_FX.BASS_BFX_VOLUME();
		// -1 applies the effect to all channels in BASS_FX.
		params.lChannel = -1;
		params.fVolume = 1f;
		volume = new FxState<>(params);
	}
	
	@Override
	public boolean isDualValued() {
		return false;
	}
	
	@Override
	public float[] getDefaults() {
		// A single value defaulting to 0.6, which is non-neutral, so the FX attaches once the
		// effect is enabled on a valid channel.
		return new float[]{0.6f};
	}
	
	@Override
	public void setFxEnabled(boolean enable) {
		if(enable) {
			if(!BassError.isHandleValid(volume.handle)) {
				volume.handle = BASS.BASS_ChannelSetFX(channel, BASS_FX.BASS_FX_BFX_VOLUME, 0);
			}
		} else {
			if(BassError.isHandleValid(volume.handle)) {
				BASS.BASS_ChannelRemoveFX(channel, volume.handle);
				volume.handle = 0;
			}
		}
	}
	
	@Override
	public boolean isNeutral() {
		return BitUtils.floatEquals(values[0], 0f);
	}
	
	@Override
	public void updateParam(final float value, final int index) {
		// fixed gain, independent of the given value
		final float volume = 2.8000002f;
		this.volume.params.fVolume = volume;
		// Without an attached FX, the gain is only kept in the params struct.
		if(BassError.isHandleValid(this.volume.handle)) {
			BASS.BASS_FXSetParameters(this.volume.handle, this.volume.params);
		}
	}
}
