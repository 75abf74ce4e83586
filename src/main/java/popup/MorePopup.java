/*
 * Builds the menu in code with one click listener for all items. The background switch flips its
 * stored flag and redraws itself while the popup stays open; any other item closes the popup and
 * starts its activity. The switch view is always created but attached only when
 * showRunInBackground is true, so otherwise it can never be tapped.
 */
package popup;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.beatmaker.activity.BeatThemeActivity;
import com.prisario.beatmaker.activity.BeatTutorialActivity;

import audio.dj.mixer.music.mixer.R;
import app.common.Preferences;
import util.DrawableFactory;

/**
 * The beat maker's "more" menu: colour themes, lessons and, when showRunInBackground is set, the
 * switch that keeps playing while the screen is hidden ("run_in_background").
 */
public final class MorePopup implements View.OnClickListener {

    public final Activity activity;
    public final PopupWindow popupWindow;
    public final TextView themeItem;
    public final TextView lessonItem;
    public final TextView backgroundItem;

    public MorePopup(Activity activity, boolean showRunInBackground) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackground(DrawableFactory.createRoundRect(8 * activity.getResources().getDisplayMetrics().density, 0xFF2A2B2F));
        themeItem = item(activity, activity.getString(R.string.theme));
        lessonItem = item(activity, activity.getString(R.string.lessons));
        backgroundItem = item(activity, activity.getString(R.string.run_in_background));
        content.addView(themeItem);
        content.addView(lessonItem);
        if (showRunInBackground) {
            content.addView(backgroundItem);
            // The initial state comes from the preference, default off; alpha 1 marks on and 0.5
            // marks off.
            backgroundItem.setSelected(Preferences.getInstance().getBoolean("run_in_background", false));
            backgroundItem.setAlpha(backgroundItem.isSelected() ? 1f : 0.5f);
        }
        // Focusable with outside touches allowed, so tapping outside closes the menu.
        popupWindow = new PopupWindow(content, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
    }

    public TextView item(Activity activity, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        // 14 dp of padding converted to pixels, for example 42 px at density 3.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(this);
        return view;
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        if (v == backgroundItem) {
            // The new value is the opposite of what is shown, so view and preference stay in step
            // as long as nothing else writes the key while the menu is open.
            boolean on = !backgroundItem.isSelected();
            Preferences.getInstance().putBoolean("run_in_background", on);
            backgroundItem.setSelected(on);
            backgroundItem.setAlpha(on ? 1f : 0.5f);
            // Returns early so the popup stays open for more toggles.
            return;
        }
        // Dismissed before starting the activity, so the popup is not left over the launching
        // screen.
        popupWindow.dismiss();
        if (v == themeItem) {
            activity.startActivity(new Intent(activity, BeatThemeActivity.class));
        } else if (v == lessonItem) {
            activity.startActivity(new Intent(activity, BeatTutorialActivity.class));
        }
    }
}
