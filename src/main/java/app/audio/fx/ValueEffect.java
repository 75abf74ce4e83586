/*
 * Base for effects applied as channel attributes rather than attached FX. Subclasses implement
 * applyToChannel, which receives the stored pair of values, the channel and the enabled flag.
 */
package app.audio.fx;

import com.un4seen.bass.helper.BassError;

import app.media.PlayerManager;

import java.util.concurrent.Executor;

public abstract class ValueEffect implements AudioEffect {
	public final float[] values;
	public final Executor executor;
	public boolean enabled;
	public int channel = 0;
	
	public ValueEffect(final PlayerManager executor) {
		this.executor = executor;
		// Holds exactly two values, starting at zero. setValues rejects any other length.
		values = new float[2];
	}
	
	@Override
	public final float[] getValues() {
		return values;
	}
	
	@Override
	public final void setChannel(int channel) {
		if(this.channel != channel) {
			this.channel = channel;
			// Nothing is undone on the old channel. The new channel is written only when its
			// handle is valid.
			if(BassError.isHandleValid(this.channel)) {
				applyToChannel(values, this.channel, enabled);
			}
		}
	}
	
	@Override
	public final void setValues(float[] values) {
		if(this.values.length != values.length) {
			throw new IllegalArgumentException("values.length is " + values.length + " but " + this.values.length + " is requested");
		}
		// Copies in place, so getValues keeps returning the same array.
		System.arraycopy(values, 0, this.values, 0, values.length);
		executor.execute(new androidx.activity.b_2(this, 16));
	}
	
	public abstract void applyToChannel(float[] values, int channel, boolean enabled);
	
	@Override
	public final boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public final void setEnabled(boolean enabled) {
		if(this.enabled != enabled) {
			this.enabled = enabled;
			executor.execute(new androidx.activity.j_2(this, 11));
		}
	}
}
