/*
 * Turns a container of star views into a rating control and drives the rate dialog from taps. The
 * constructor finds each child's view tagged "rate", gives it an id equal to its position so a
 * tap's id doubles as the star index, and schedules a staggered pulse on each. A tap highlights
 * the stars up to the one tapped, updates the dialog's emoji and rate button, and for the fourth
 * or fifth star closes the dialog as rated.
 */
package app.rate2;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import audio.dj.mixer.music.mixer.R;

import java.util.ArrayList;

import adconfig.AdConfig;
import app.ads.AdManager;
import app.util.AppUtils;
import app.advert.prefs.AdvPreferences;
import app.headset.util.DrawableUtils;
import app.headset.util.MainThread;

public final class StarRatingController implements View.OnClickListener {
    public final View dotView;

    /**
     * -1 means no star has been tapped; RateDialog reads it to decide whether choosing later saves
     * the preference.
     */
    public int selectedIndex;

    public final ArrayList stars;
    public RatingListener listener;

    public StarRatingController(ViewGroup parent) {
        this.selectedIndex = -1;
        this.stars = new ArrayList(5);
        this.dotView = parent.findViewById(R.id.adv_rate_dot);
        int delay = 0;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View star = parent.getChildAt(i).findViewWithTag("rate");
            if (star != null) {
                star.setBackground(DrawableUtils.createCircleRipple(436207616));
                // Ids run 0, 1, 2 and on in child order, which onClick uses to decide how many
                // stars to select.
                star.setId(this.stars.size());
                star.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                star.setSelected(false);

                star.setOnClickListener(this);
                this.stars.add(star);
                StarPulseTask starPulse = new StarPulseTask(this, star);

                // stagger the pulse of each star by 100 ms
                star.postDelayed(starPulse, delay);
                // The star with id 4 also pulses the dot at the same delay, for example 400 ms
                // when it is the fifth star found.
                if (star.getId() == 4) {
                    dotView.postDelayed(new StarPulseTask(this, dotView), delay);
                }
                delay += 100;
            }
        }

    }


    public interface RatingListener {
    }

    public final void onClick(View v) {

        int index = v.getId();

        // Tapping star 2 stops any running pulse, selects stars 0, 1 and 2 and deselects the rest.
        for (int i = 0; i < this.stars.size(); ++i) {
            ((View) this.stars.get(i)).clearAnimation();
            ((View) this.stars.get(i)).setSelected(i <= index);
        }
        if (this.listener != null) {
            RateDialog dialog = (RateDialog) this.listener;
            if (AppUtils.debugLog) {
                Log.i("RateDialog", "onRate index:" + index);
            }
            // A negative index falls back to the last emoji; the modulo keeps a larger index
            // inside the five-entry array.
            int emojiResId = dialog.emojiResIds[4];
            if (index >= 0) {
                emojiResId = dialog.emojiResIds[index % dialog.emojiResIds.length];
            }
            dialog.emojiView.setImageResource(emojiResId);
            View emojiView = dialog.emojiView;
            ScaleAnimation animation = dialog.emojiAnimation;
            if (animation == null) {
                animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
                dialog.emojiAnimation = animation;
                animation.setInterpolator(new DetailsDialog());
                dialog.emojiAnimation.setDuration(300L);
            }

            emojiView.startAnimation(animation);
            dialog.rateButton.setEnabled(true);
            Context context = dialog.getContext();
            // Index 3 or 4 counts as a good rating: the preference is set, the rate task is posted
            // only once thanks to rateScheduled, an ad is shown and the dialog closes as rated
            // without the rate button.
            if (index >= 3) {
                AdvPreferences.getPreferences().putBoolean("preference_key_adv_rate", true);
                if (!AdConfig.rateScheduled) {
                    AdConfig.rateScheduled = true;
                    MainThread.getInstance().postDelayed(AdConfig.rateTask, AdConfig.rateDelay);
                }
                AdConfig.rateHidden = false;
                AdManager.getInstance().show(context);
                RateDialog.dismissCurrent();
                dialog.dismissDelayed(true, false);
            }
        }

        // Set after the listener code runs, so it holds the tapped index even when the dialog has
        // just been dismissed.
        this.selectedIndex = index;
    }
}
