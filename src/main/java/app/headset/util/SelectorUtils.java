/*
 * Builds StateListDrawable and ColorStateList objects in code from a few shared state arrays. In
 * every builder the first state that matches wins, so specific states come first and the empty or
 * enabled state comes last.
 */
package app.headset.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 用代码创建 selector 状态背景与颜色列表。
 * state_selected：选中状态
 * state_pressed：按下状态
 * state_focused：获得焦点状态
 */
public final class SelectorUtils {

    /**
     * Matches any state set, so as the last entry it is the fallback.
     */
    public static final int[] EMPTY_STATE = new int[0];
    public static final int[] STATE_PRESSED_ENABLED = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] STATE_SELECTED_ENABLED = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
    public static final int[] STATE_CHECKED_ENABLED = new int[]{android.R.attr.state_checked, android.R.attr.state_enabled};
    public static final int[] STATE_FOCUSED_ENABLED = new int[]{android.R.attr.state_focused, android.R.attr.state_enabled};
    /**
     * A negative attribute means the state must be absent: this matches views that are not
     * enabled.
     */
    public static final int[] STATE_DISABLED = new int[]{-android.R.attr.state_enabled};
    public static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};

    public static StateListDrawable createStateListDrawable(int pressedColor) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // Pressed and enabled gives pressedColor; any other state, including pressed while
        // disabled, falls through to transparent.
        stateDrawable.addState(STATE_PRESSED_ENABLED, new ColorDrawable(pressedColor));
        stateDrawable.addState(EMPTY_STATE, new ColorDrawable(Color.TRANSPARENT));
        // Starts in the empty state, so the transparent layer is shown until a view sets its own
        // state.
        stateDrawable.setState(EMPTY_STATE);
        return stateDrawable;
    }


    /**
     * A selected but disabled view gets normalColor, because the selected entry also requires
     * enabled.
     */
    public static ColorStateList createSelectedColorStateList(
            int normalColor, int selectedColor
    ) {
        return new ColorStateList(
                new int[][]{STATE_SELECTED_ENABLED, EMPTY_STATE},
                new int[]{selectedColor, normalColor});
    }

    /**
     * Parameters are given activated first, but the arrays list the disabled state first; both
     * states are covered, so every state set matches one entry.
     */
    public static ColorStateList createColorStateList(
            int activatedColor, int deactivatedColor) {
        return new ColorStateList(
                new int[][]{STATE_DISABLED, STATE_ENABLED},
                new int[]{deactivatedColor, activatedColor});
    }

    public static ColorStateList createThreeStateColorList(
            int normalColor, int selectedColor, int disabledColor
    ) {
        // Disabled is listed first so a disabled view shows disabledColor even when selected;
        // enabled and selected gives selectedColor, enabled alone gives normalColor.
        return new ColorStateList(
                new int[][]{
                        STATE_DISABLED,
                        STATE_SELECTED_ENABLED,
                        STATE_ENABLED,
                },
                new int[]{disabledColor, selectedColor, normalColor});
    }

    /**
     * Shows selected while the view is selected and enabled, normal otherwise.
     */
    public static StateListDrawable createSelector(Drawable normal, Drawable selected) {
        StateListDrawable stateDrawable = new StateListDrawable();
        // The selected entry is added before the empty one; in the other order the empty state
        // would always match first.
        stateDrawable.addState(STATE_SELECTED_ENABLED, selected);
        stateDrawable.addState(EMPTY_STATE, normal);
        return stateDrawable;
    }

    /**
     * Shows pressed while the view is pressed and enabled, normal otherwise.
     */
    public static StateListDrawable createPressedSelector(Drawable pressed, Drawable normal) {
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(STATE_PRESSED_ENABLED, pressed);
        stateDrawable.addState(EMPTY_STATE, normal);
        return stateDrawable;
    }
}
