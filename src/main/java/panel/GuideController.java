/*
 * Shows the guide hint only when the "shown" flag in the "beat_guide" preferences is absent or
 * false, writing the flag before showing it.
 */
package panel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.mix.view.guide.GuideView;

import audio.dj.mixer.music.mixer.R;

/**
 * Shows the beat maker's first-visit hint once: the guide appears over the screen the first time
 * the beat maker opens, and is remembered as seen.
 */
public final class GuideController {

    public final Object activity;
    public final GuideView guideView;

    public GuideController(android.app.Activity activity, View rootView) {
        this.activity = activity;
        // When rootView is not a ViewGroup, the guide is attached to its parent instead.
        ViewGroup parent = rootView instanceof ViewGroup ? (ViewGroup) rootView : (ViewGroup) rootView.getParent();
        guideView = new GuideView(parent, activity.getString(R.string.beat_guide_tips));
        SharedPreferences preferences = activity.getSharedPreferences("beat_guide", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("shown", false)) {
            // apply() saves asynchronously, but the flag is set before the guide appears, so the
            // hint counts as seen even if it is dismissed at once.
            preferences.edit().putBoolean("shown", true).apply();
            guideView.show();
        }
    }
}
