/*
 * Shows the two auto-mix timing preferences, transfer duration and end time, as summaries in
 * seconds, and lets the user edit each one in a PreferenceDialog. onViewCreated finds both items,
 * fills their summaries from AppPreferences and registers this activity as their click listener.
 * onClick opens a dialog for the item that was tapped. When the dialog reports a change, onEvent
 * receives a PreferenceDialog.ChangeEvent and rereads only the preference whose key matches. Both
 * fields are set only in onViewCreated, so clicks and events depend on it having run first.
 */
package com.prisario.mix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.view.PreferenceItemView;

import callbacks.ActionClickListener;

import n8.PreferenceDialog;

import q7.LocaleUtils;

import app.headset.util.StatusBarUtils;

import app.ui.AppPreferences;

import common.IoUtils;

public class ActivityAutoMixerSetting extends BaseDJMusicActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    public PreferenceItemView transferDurationItem;
    public PreferenceItemView endTimeItem;

    /**
     * Turns a stored millisecond value into seconds with one decimal, using the Chinese locale
     * when LocaleUtils.isChinese() and the default locale otherwise. For example, 10000 becomes
     * 10.0f and then "10.0", and 12500 becomes "12.5"; the localized "seconds" string follows
     * after a space.
     */
    public static String formatDurationText(Context context, int milliseconds) {
        return String.format(LocaleUtils.isChinese() ? LocaleUtils.CHINESE : LocaleUtils.DEFAULT, "%.1f", (float) milliseconds / 1000.0f) + " " + context.getString(R.string.seconds);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_auto_mixer_settings;
    }

    @Override
    public final void onEvent(Object obj) {
        int i;
        super.onEvent(obj);
        // Other event types fall through after the superclass has handled them. The key string
        // selects which summary is refreshed from AppPreferences.
        if ((obj instanceof PreferenceDialog.ChangeEvent)) {
            if ("auto_mix_transfer_duration".equals(((PreferenceDialog.ChangeEvent) obj).key)) {
                if (transferDurationItem != null) {
                    // The default of 10000 has to match the one in onViewCreated, or the summary
                    // would change when the dialog closes even if the value did not.
                    i = AppPreferences.getInstance().getInt("auto_mix_transfer_duration", 10000);
                    transferDurationItem.setSummeryOn(formatDurationText(this, i));
                }
            } else {
                if ("auto_mix_end_time".equals(((PreferenceDialog.ChangeEvent) obj).key)) {
                    if (endTimeItem != null) {
                        // The default of 30000 has to match the one in onViewCreated for the same
                        // reason.
                        i = AppPreferences.getInstance().getInt("auto_mix_end_time", 30000);
                        endTimeItem.setSummeryOn(formatDurationText(this, i));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // IoUtils.isClickAllowed decides whether the click is acted on at all. When it returns
        // false, no dialog opens.
        if (IoUtils.isClickAllowed()) {
            PreferenceDialog preferenceDialog;
            if (transferDurationItem == view) {
                preferenceDialog = new PreferenceDialog();
                Bundle bundle = new Bundle();
                // PreferenceDialog reads the key from its "PREFERENCE_KEY" argument. That same key
                // string comes back in the ChangeEvent, so it must match the strings compared in
                // onEvent.
                bundle.putString("PREFERENCE_KEY", "auto_mix_transfer_duration");
                preferenceDialog.setArguments(bundle);
                preferenceDialog.show(getSupportFragmentManager(), (String) null);
            } else {
                if (endTimeItem == view) {
                    preferenceDialog = new PreferenceDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("PREFERENCE_KEY", "auto_mix_end_time");
                    preferenceDialog.setArguments(bundle);
                    preferenceDialog.show(getSupportFragmentManager(), (String) null);
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        int i;

        // The status bar spacer is resized only when the screen was not requested in landscape.
        if (!isRequestLandscape()) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.auto_mix);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this, 3));

        transferDurationItem = view.findViewById(R.id.preference_auto_mix_transfer_duration);
        if (transferDurationItem != null) {
            i = AppPreferences.getInstance().getInt("auto_mix_transfer_duration", 10000);
            transferDurationItem.setSummeryOn(formatDurationText(this, i));
        }
        endTimeItem = view.findViewById(R.id.preference_auto_mix_end_time);
        if (endTimeItem != null) {
            i = AppPreferences.getInstance().getInt("auto_mix_end_time", 30000);
            endTimeItem.setSummeryOn(formatDurationText(this, i));
        }
        transferDurationItem.setOnClickListener(this);
        endTimeItem.setOnClickListener(this);
    }
}
