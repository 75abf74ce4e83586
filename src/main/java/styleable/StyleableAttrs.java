/*
 * Constant holder mapping each custom view to its generated styleable array; a view's attribute
 * indexes are positions within its own array.
 */
package styleable;

import audio.dj.mixer.music.mixer.R;

/**
 * The attribute sets of the beat maker's custom views, as read by their constructors with
 * obtainStyledAttributes. Each view reads its attributes by their index in these sets.
 */
public final class StyleableAttrs {

    public static final int[] BeatProgressView = R.styleable.BeatProgressView;

    public static final int[] BeatView = R.styleable.BeatView;

    public static final int[] fxControlView = R.styleable.FxControlView;

    public static final int[] spotImageView = R.styleable.SpotImageView;

    public static final int[] triangleView = R.styleable.TriangleView;
}
