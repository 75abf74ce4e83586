/*
 * Shows one boolean setting as a row with an optional icon, title, summary, tips text and select
 * box, and keeps the value in a PreferenceStore backed by MmkvPreferences opened with the store
 * name from the layout attributes. Every change goes through updateValue. It can save the value,
 * mirrors it on the select box and swaps the summary text. When asked to notify, it also applies a
 * side effect chosen by the view id. Touches on the row are intercepted, so a tap reaches onClick,
 * which either forwards to an external click listener or toggles, saves and notifies.
 */
package com.prisario.mix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import audio.dj.mixer.music.mixer.R;

import app.media.utils.MediaHelper;

import app.threads.MainThreadHandler;

import app.callbacks.PostEventRunnable;

import app.event.ShuffleFlagEvent;

import app.locale.LocaleHelper;

import app.ui.SystemUiHelper;

import app.ui.VibrationHelper;

import com.prisario.mix.activity.SettingActivity;

import cover.PlaylistManager;

import app.preference.PreferenceStore;

import res.DrawableLoader;

import prefs.MmkvPreferences;

public class PreferenceItemView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Storage key; when null the value is neither read nor saved and the row starts unselected.
     */
    public final String key;
    public final PreferenceStore preferenceStore;
    public final SelectBox selectBox;
    public final TextView summaryView, tipsView;
    public String summaryOn;
    public final String summaryOff;
    public boolean defaultValue;
    public OnPreferenceChangedListener preferenceChangedListener;
    public OnClickListener clickListener;

    public interface OnPreferenceChangedListener {
    }

    public PreferenceItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.preference_list_item, this);
        // Attributes are read by position in MediaHelper.preferenceItemAttrs, so reordering that
        // array changes which attribute each read returns.
        TypedArray typedArray = getResources().obtainAttributes(attrs, MediaHelper.preferenceItemAttrs);
        String title = typedArray.getString(7);
        summaryOn = typedArray.getString(6);
        summaryOff = typedArray.getString(5);
        key = typedArray.getString(4);
        defaultValue = typedArray.getBoolean(1, false);
        String settingStr = typedArray.getString(2);
        Drawable checkDrawable = null;
        int checkDrawableId = typedArray.getResourceId(0, -1);
        if (checkDrawableId != -1) {
            checkDrawable = DrawableLoader.load(context, checkDrawableId);
        }
        int iconDrawableId = typedArray.getResourceId(3, -1);
        // Every value is read before recycle, since the TypedArray must not be used afterwards.
        typedArray.recycle();
        preferenceStore = new PreferenceStore(new MmkvPreferences(settingStr, false));

        ImageView iconView = findViewById(R.id.icon);
        if (iconDrawableId != -1) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(iconDrawableId);
        } else iconView.setVisibility(GONE);
        TextView titleView = findViewById(R.id.title);
        selectBox = findViewById(R.id.checkbox);
        selectBox.setOnClickListener(this);
        summaryView = findViewById(R.id.summary);
        tipsView = findViewById(R.id.tips);
        if (checkDrawable != null) {
            selectBox.setVisibility(VISIBLE);
            selectBox.setImageDrawable(checkDrawable);
        } else selectBox.setVisibility(GONE);
        if (title != null) titleView.setText(title);
        if (summaryOff == null && summaryOn == null) summaryView.setVisibility(GONE);
        // The initial state comes from storage without saving it back or notifying, so building
        // the view triggers no side effects.
        updateValue(key != null && preferenceStore.getBoolean(key, defaultValue), false, false);
        // Passing this registers the row's own handler with View; see setOnClickListener.
        setOnClickListener(this);
    }

    public SelectBox getSelectBox() {
        return selectBox;
    }

    public final void updateValue(boolean newValue, boolean notify, boolean save) {
        if (save && key != null) preferenceStore.putBoolean(key, newValue);
        selectBox.setSelected(newValue);
        // Off with an off text shows that text; any other case shows the on text if there is one,
        // so false with only summaryOn set still shows summaryOn, and with neither the old text
        // stays.
        String summary = null;
        if (!newValue && summaryOff != null) summary = summaryOff;
        else if (summaryOn != null) summary = summaryOn;
        if (summary != null)
            summaryView.setText(summary);
        if (notify && preferenceChangedListener != null) {
            // Notifying requires preferenceChangedListener to be a SettingActivity, because it is
            // cast to one; only the four ids below have an effect.
            SettingActivity activity = (SettingActivity) preferenceChangedListener;
            if (getId() == R.id.preference_keep_screen_on) {
                PlaylistManager.getInstance().broadcastUpdate(new ShuffleFlagEvent(newValue));
            } else if (getId() == R.id.preference_full_screen) {
                // The cutout mode is applied at once, and a PostEventRunnable is posted 500 ms
                // later under the tag EventFullModeChanged.
                SystemUiHelper.setCutoutMode(newValue, activity);
                MainThreadHandler.postDelayed("EventFullModeChanged", new PostEventRunnable(activity, newValue), 500);
            } else if (getId() == R.id.preference_vibration_during_sliding) {
                VibrationHelper.getInstance().vibrateEnabled = newValue;
            } else if (getId() == R.id.preference_use_english) {
                LocaleHelper.recreateIfNeeded(activity);
            }
        }
    }

    @Override
    public final boolean isSelected() {
        return selectBox.isSelected();
    }

    @Override
    public void setSelected(boolean value) {
        // Saves but never notifies, so selecting from code skips the per-id side effects.
        updateValue(value, false, true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this row instead of its children, so the whole row
        // acts as one click target.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Any listener other than this row is only stored and replaces the toggle in onClick; the
        // row itself stays the View listener.
        if (l != this) this.clickListener = l;
        else super.setOnClickListener(l);
    }

    //点击事件
    @Override
    public final void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else updateValue(!selectBox.isSelected(), true, true);
    }

    public void setTips(int tipsId) {
        setTips(getResources().getString(tipsId));
    }

    public void setTips(String tipsStr) {
        tipsView.setText(tipsStr);
        tipsView.setVisibility(VISIBLE);
    }

    public void setSummeryOn(String summeryOn) {
        this.summaryOn = summeryOn;
        // The text is shown at once whatever the current value; the next updateValue chooses
        // between the on and off texts again.
        summaryView.setVisibility(VISIBLE);
        summaryView.setText(summeryOn);
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
        // Re-reads the stored value with the new fallback and does not save, so the shown state
        // changes only when nothing is stored yet.
        if (key != null) updateValue(preferenceStore.getBoolean(key, defaultValue), false, false);
    }

    public void setOnPreferenceChangedListener(OnPreferenceChangedListener preferenceChangedListener) {
        this.preferenceChangedListener = preferenceChangedListener;
    }
}
