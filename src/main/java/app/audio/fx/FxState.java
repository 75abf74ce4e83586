/*
 * Pairs a BASS FX handle, which is 0 when none is attached, with its parameter struct.
 */
package app.audio.fx;

public final class FxState<T> {
	public int handle = 0;
	public T params;
	
	public FxState() {
	
	}
	
	public FxState(T params) {
		this.params = params;
	}
}
