/*
 * Immutable pairing of a display label with a float weight.
 */
package app.playback;

public final class WeightedLabel {
	public final String label;
	public final float weight;

	public WeightedLabel(String label, float weight) {
		this.label = label;
		this.weight = weight;
	}
}
