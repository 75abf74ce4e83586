/*
 * Immutable pair of a keyframe list and a join kind, with a check for properties that never
 * change.
 */
package animatable;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated Lottie property whose keyframes hold whole numbers.
 */
public final class IntAnimatable {

    /**
     * The list passed to the constructor is kept as it is, and isStatic reads it on every call.
     */
    public final List<Keyframe<Object>> keyframes;
    /**
     * How values between keyframes are joined: 0 for plain values, 1 for positions on a path.
     */
    public final int kind;

    public IntAnimatable(List<Keyframe<Object>> keyframes, int kind) {
        this.keyframes = keyframes;
        this.kind = kind;
    }

    /**
     * True when the property never changes.
     */
    public boolean isStatic() {
        // An empty list counts as static, a single keyframe decides for itself, and two or more
        // keyframes are never static, even when they hold equal values.
        return keyframes.isEmpty() || (keyframes.size() == 1 && keyframes.get(0).isStatic());
    }
}
