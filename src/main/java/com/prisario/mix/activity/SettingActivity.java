/*
 * The settings screen builds a column of preference rows, fills each row's tip text from stored
 * preferences and app singletons, and routes row clicks to list dialogs, other activities, or
 * share and store intents. initViews assigns every view field and registers listeners. onResume
 * then relies on those fields to show or hide the notification row through a permission checker
 * chosen per ROM. Choices made in list dialogs are written back to AppPreferences or the owning
 * singleton, and some are broadcast as events through PlaylistManager. The scroll position
 * survives recreation as a fraction that onSaveInstanceState stores and initViews reads back.
 */
package com.prisario.mix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.display.GiftActivity;
import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.service.RecordService;
import com.prisario.mix.view.PreferenceItemView;
import com.prisario.music.activity.ScanMusicActivity;

import java.util.ArrayList;
import java.util.Locale;

import app.sound.AutoFadeController;
import app.sound.RecordManager;
import app.sound.PitchSettings;
import common.CommonUtils;
import app.init.AppConfig;
import datasource.GiftDataSource;
import app.dialog2.BaseDialog;
import app.dialog2.ListDialog;
import app.dialog2.MessageDialog;
import cover.PlaylistManager;
import event.PitchRangeEvent;
import events.RotatePeriodChangedEvent;
import app.dialog.RecordingTypeDialog;
import gift.GiftManager;
import app.ui.DialogStyles;
import app.ui.AppPreferences;
import loading.LoadingDialog;
import permission.ColorOsPermissionChecker;
import permission.DefaultPermissionChecker;
import permission.HuaweiPermissionChecker;
import permission.MiuiPermissionChecker;
import permission.PermissionChecker;
import permission.PermissionResult;
import app.headset.util.MarketUtils;
import app.recorder.RecordController;
import app.scan.MediaScanManager;
import app.callbacks.PermissionDialogListener;
import app.callbacks.SpeedItemClickListener;
import app.callbacks.TimeModeItemClickListener;
import app.preference.PreferenceStore;
import app.util.AppUtils;
import update.NewsCheckTask;
import app.update.AppUpdater;
import app.update.UpdateSettingHost;
import update.UpdateCancelListener;
import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import app.headset.util.StatusBarUtils;
import app.headset.util.ToastUtils;
import app.headset.util.ViewUtils;

/**
 * Acts as the click listener for most rows and as a GiftManager data listener that keeps the
 * hot-app badge current. It also registers itself with AppUpdater as both the settings host and
 * the update activity.
 */
public class SettingActivity extends BaseDJMusicActivity implements PreferenceItemView.OnPreferenceChangedListener,
        View.OnClickListener, GiftDataSource.DataChangeListener, UpdateSettingHost {
    /**
     * Assigned once in initViews and read in every onResume, so initViews must have run before
     * onResume is called.
     */
    public PermissionChecker brandAdapter;
    public ScrollView scrollView;
    public PreferenceItemView recordFormatView;
    public PreferenceItemView recordTypeView;
    public PreferenceItemView timeModeItem;
    public PreferenceItemView notificationView;
    public PreferenceItemView autoFadeView;
    public PreferenceItemView pitchRangeView;
    public PreferenceItemView rotateLeftView;
    public PreferenceItemView rotateRightView;
    public TextView hotAppCountView;
    public PreferenceItemView checkUpdateItem;
    public PreferenceItemView hideUpdateReminderView;
    public TextView playbackCategoryTitle;

    /**
     * The landscape choice travels as the "requestLandscape" extra. When it is false no extra is
     * added at all. This screen forwards the same extra when it opens the scan and subscription
     * screens.
     */
    public static void start(boolean landscape, BActivity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        if (landscape) {
            intent.putExtra("requestLandscape", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Mode 1 is remaining time and 2 is total time; every other value, including 0, falls back to
     * played time. The sample is appended with no space, so mode 2 yields the label followed by
     * "(00:10/3:00)". Items 0 to 2 of the time-mode dialog come from this method, so a list
     * position equals the stored "time_mode" value.
     */
    public final String getTimeModeText(int mode) {
        int textRes;
        String sample;
        if (mode == 1) {
            textRes = R.string.pref_time_mode_remain;
            sample = "(00:10/-2:50)";
        } else if (mode == 2) {
            textRes = R.string.pref_time_mode_total;
            sample = "(00:10/3:00)";
        } else {
            textRes = R.string.pref_time_mode_played;
            sample = "(00:10)";
        }
        return getString(textRes) + sample;
    }

    /**
     * A duration of zero or less shows the "off" string. Otherwise it is formatted to one decimal
     * in the default locale, so 2.5 becomes "2.5s", or "2,5s" in locales that use a comma.
     */
    public final void updateAutoFadeTips(float duration) {
        String tips = duration <= 0.0F ? getString(R.string.off)
                : String.format(Locale.getDefault(), "%.1fs", Float.valueOf(duration));
        autoFadeView.setTips(tips);
    }

    /**
     * Type 1 is the recording-source row and type 2 the recording-format row, the same codes
     * passed as the "type" argument to RecordingTypeDialog. For type 1, only value 1 means
     * internal audio. For type 2, only value 0 means WAV and anything else shows MP3. Other types
     * change nothing.
     */
    public final void updateRecordTips(int type, int value) {
        if (type == 1) {
            recordTypeView.setTips(getString(value == 1 ? R.string.internal_audio : R.string.microphone));
        } else if (type == 2) {
            recordFormatView.setTips(value == 0 ? R.string.pref_recording_format_wav : R.string.pref_recording_format_mp3);
        }
    }

    /**
     * The range is a fraction, and the tip shows it as a truncated whole percent, so 0.5 shows
     * "50%". With save set, it updates the PitchSettings singleton, persists the value under
     * "pitch_slider_range" and broadcasts a PitchRangeEvent. initViews passes false because it
     * only displays the current value.
     */
    public final void applyPitchSliderRange(float range, boolean save) {
        pitchRangeView.setTips((int) (100.0F * range) + "%");
        if (save) {
            PitchSettings.getInstance().pitchRange = range;
            AppPreferences.getInstance().putFloat("pitch_slider_range", range);
            PlaylistManager.getInstance().broadcastUpdate(new PitchRangeEvent(range));
        }
    }

    /**
     * The float is appended with its default string form, so a period of 5 shows "5.0s". This
     * matches the item text built in showRotatePeriodDialog.
     */
    public final void updateRotatePeriodTips(float period, boolean left) {
        PreferenceItemView itemView = left ? rotateLeftView : rotateRightView;
        itemView.setTips(new StringBuilder().append(period).append("s").toString());
    }

    /**
     * Lists every entry of AppConfig.ROTATE_PERIODS and preselects the one equal to the stored
     * period for that deck. A click dismisses the dialog, updates the row tip, persists the value
     * and broadcasts a RotatePeriodChangedEvent.
     */
    public final void showRotatePeriodDialog(boolean left) {
        float period = AppPreferences.getInstance().getRotatePeriod(left);
        ArrayList<String> list = new ArrayList<>();
        for (float value : AppConfig.ROTATE_PERIODS) {
            list.add(value + "s");
        }
        ListDialog.ListParams params = DialogStyles.createDialogStyle(this);
        params.title = null;
        params.items = list;
        // The match is exact float equality. A stored period not found in the table falls back to
        // item 6, so ROTATE_PERIODS needs at least seven entries for that preselection to land on
        // an item.
        if ((params.selectedIndex = CommonUtils.indexOf(AppConfig.ROTATE_PERIODS, period)) == -1) {
            params.selectedIndex = 6;
        }
        params.itemClickListener = (parent, itemView, position, id) -> {
            BaseDialog.dismissByParams(SettingActivity.this, params);
            // Items were built one per table entry in table order, so the list position indexes
            // ROTATE_PERIODS directly.
            float value = AppConfig.ROTATE_PERIODS[position];
            updateRotatePeriodTips(value, left);
            // key suffix 0 is the left deck, 1 the right deck
            AppPreferences.getInstance().putFloat("rotate_period_" + (left ? 0 : 1), value);
            PlaylistManager.getInstance().broadcastUpdate(new RotatePeriodChangedEvent(left));
        };
        ListDialog.show4(this, params);
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        // The status-bar spacer is sized only in portrait; landscape leaves it untouched.
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeight(view.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        if (AppConfig.APP_WALL_ENABLED) {
            toolbar.inflateMenu(R.menu.menu_activity_setting);
        }
        // notification permission handling differs per ROM
        brandAdapter = CommonUtils.isRom("xiaomi") ? new MiuiPermissionChecker()
                : CommonUtils.isRom("huawei") ? new HuaweiPermissionChecker(0)
                : CommonUtils.isRom("oppo") ? new ColorOsPermissionChecker()
                : CommonUtils.isRom("qiku") ? new HuaweiPermissionChecker(2)
                : CommonUtils.isRom("flyme") ? new DefaultPermissionChecker()
                : CommonUtils.isRom("vivo") ? new DefaultPermissionChecker()
                : CommonUtils.isRom("samsung") ? new DefaultPermissionChecker() : new HuaweiPermissionChecker(1);
        // The keep-screen-on row, its divider and the playback category are shown only in
        // landscape. These three are looked up on the activity rather than on the passed view.
        PreferenceItemView keepScreenOnView = (PreferenceItemView) findViewById(R.id.preference_keep_screen_on);
        keepScreenOnView.setOnPreferenceChangedListener(this);
        keepScreenOnView.setVisibility(requestLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.preference_keep_screen_on_divider).setVisibility(requestLandscape ? View.VISIBLE : View.GONE);
        findViewById(R.id.playback_category).setVisibility(requestLandscape ? View.VISIBLE : View.GONE);
        recordFormatView = (PreferenceItemView) view.findViewById(R.id.preference_record_format);
        recordFormatView.setOnClickListener(this);
        // An unset format defaults to 1, which the tip shows as MP3.
        updateRecordTips(2, AppPreferences.getInstance().getInt("key_record_format", 1));
        recordTypeView = (PreferenceItemView) view.findViewById(R.id.preference_record_type);
        int sdkInt = Build.VERSION.SDK_INT;
        // The recording-source row exists only on API 29 (Android 10) and later. Below that it is
        // hidden and gets no click listener.
        if (sdkInt >= 29) {
            recordTypeView.setOnClickListener(this);
            recordTypeView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.preference_record_type_divider).setVisibility(View.VISIBLE);
            PreferenceStore store = AppPreferences.getInstance();
            // When nothing is stored yet, the default comes from
            // RecordController.internalAudioSupported.
            updateRecordTips(1, store.getInt("key_record_type", RecordController.internalAudioSupported));
        } else {
            recordTypeView.setVisibility(View.GONE);
            view.findViewById(R.id.preference_record_type_divider).setVisibility(View.GONE);
        }
        view.findViewById(R.id.preference_scan_library).setOnClickListener(this);
        ((PreferenceItemView) view.findViewById(R.id.preference_record_path))
                .setSummeryOn(AppUtils.getStoragePath() + "DJStudio");
        timeModeItem = (PreferenceItemView) view.findViewById(R.id.preference_time_mode);
        timeModeItem.setOnClickListener(this);
        // An unset mode reads as 0, the played-time label.
        timeModeItem.setTips(getTimeModeText(AppPreferences.getInstance().getInt("time_mode", 0)));
        autoFadeView = (PreferenceItemView) view.findViewById(R.id.preference_auto_fade);
        autoFadeView.setOnClickListener(this);
        updateAutoFadeTips(RecordManager.getInstance().autoFade.fadeSeconds);
        pitchRangeView = (PreferenceItemView) view.findViewById(R.id.preference_pitch_slider_range);
        pitchRangeView.setOnClickListener(this);
        // Passing false only draws the tip, so opening the screen neither rewrites the preference
        // nor broadcasts an event.
        applyPitchSliderRange(PitchSettings.getInstance().pitchRange, false);
        rotateLeftView = (PreferenceItemView) view.findViewById(R.id.preference_rotate_period_left);
        rotateLeftView.setOnClickListener(this);
        updateRotatePeriodTips(AppPreferences.getInstance().getRotatePeriod(true), true);
        rotateRightView = (PreferenceItemView) view.findViewById(R.id.preference_rotate_period_right);
        rotateRightView.setOnClickListener(this);
        updateRotatePeriodTips(AppPreferences.getInstance().getRotatePeriod(false), false);
        PreferenceItemView fullScreenView = (PreferenceItemView) view.findViewById(R.id.preference_full_screen);
        // The full-screen row is offered only on API 28 and later.
        if (sdkInt >= 28) {
            fullScreenView.setVisibility(View.VISIBLE);
            fullScreenView.setOnPreferenceChangedListener(this);
            view.findViewById(R.id.preference_full_screen_divider).setVisibility(View.VISIBLE);
        } else {
            fullScreenView.setVisibility(View.GONE);
            view.findViewById(R.id.preference_full_screen_divider).setVisibility(View.GONE);
        }
        playbackCategoryTitle = (TextView) view.findViewById(R.id.playback_category_title);
        // Visibility is not set here; onResume decides it each time from the permission check.
        notificationView = (PreferenceItemView) view.findViewById(R.id.preference_use_notification);
        notificationView.setOnClickListener(this);
        ((PreferenceItemView) view.findViewById(R.id.preference_vibration_during_sliding))
                .setOnPreferenceChangedListener(this);
        ((PreferenceItemView) view.findViewById(R.id.preference_use_english)).setOnPreferenceChangedListener(this);
        view.findViewById(R.id.preference_share).setOnClickListener(this);
        view.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);
        view.findViewById(R.id.preference_manage_subscription).setOnClickListener(this);
        // With the app wall disabled, both the row and its divider are removed. The toolbar menu
        // above is also inflated only in that case.
        if (AppConfig.APP_WALL_ENABLED) {
            view.findViewById(R.id.preference_hot_app).setOnClickListener(this);
        } else {
            view.findViewById(R.id.preference_hot_app).setVisibility(View.GONE);
            view.findViewById(R.id.preference_hot_app_divider).setVisibility(View.GONE);
        }
        hotAppCountView = (TextView) view.findViewById(R.id.preference_hot_app_count);
        // Gives the hot-app count badge an oval background with a fixed color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(-121306);
        hotAppCountView.setBackground(drawable);
        // Registering before the immediate onDataChanged call makes the badge correct now and on
        // later changes. onDestroy removes the registration.
        GiftManager.getInstance().addListener(this);
        onDataChanged();
        hideUpdateReminderView = (PreferenceItemView) view.findViewById(R.id.preference_hide_update_reminder);
        // Reads the same AppUpdater preference key that the row's click handler toggles.
        hideUpdateReminderView.setSelected(AppUpdater.getInstance().preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false));
        hideUpdateReminderView.setOnClickListener(this);
        checkUpdateItem = (PreferenceItemView) view.findViewById(R.id.preference_check_update);
        checkUpdateItem.setOnClickListener(this);
        // setGoneOrVisible with true hides the view, so the check-update row shows no select box.
        checkUpdateItem.getSelectBox().setTag(null);
        ViewUtils.setGoneOrVisible(checkUpdateItem.getSelectBox(), true);
        AppUpdater manager = AppUpdater.getInstance();
        // Marks the news check as requested, which is the flag the debug branch of the
        // check-update click inspects. The updater is then registered with ActivityTracker, given
        // this activity as host, and a NewsCheckTask runs on its executor.
        manager.newsChecked = true;
        ActivityTracker.getInstance().addListener(manager);
        manager.settingHost = this;
        manager.updateActivity = this;
        NewsCheckTask task = new NewsCheckTask(manager);
        manager.executor.execute(task);
        scrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
        // Restoring only happens on recreation with a saved bundle. The work is posted so it runs
        // after layout, when the heights are known.
        if (savedInstanceState != null) {
            float scrollPercent = savedInstanceState.getFloat("scrollPercent", 0.0F);
            scrollView.post(() -> {
                int height = scrollView.getHeight();
                int contentHeight = scrollView.getChildAt(0).getHeight();
                // This inverts the saved fraction. With a fraction of 0.5, content 2000 and view
                // 800, the target is 1000 - 800 = 200. A negative or too-large target is clamped
                // by ScrollView.scrollTo.
                scrollView.scrollTo(0, (int) (contentHeight * scrollPercent - height));
            });
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.preference_scan_library) {
            // Several branches are wrapped in AppUtils.canClick; when it returns false, the click
            // does nothing.
            if (AppUtils.canClick()) {
                boolean landscape = requestLandscape;
                MediaScanManager scanManager = MediaScanManager.getInstance();
                // Stops any running scan, reports state 0 and clears the stored paths before the
                // scan screen opens.
                scanManager.stopScan();
                scanManager.notifyState(0, null);
                scanManager.paths.clear();
                Intent intent = new Intent(this, ScanMusicActivity.class);
                if (landscape) {
                    intent.putExtra("requestLandscape", true);
                }
                startActivity(intent);
            }
            return;
        }
        if (view.getId() == R.id.preference_record_format) {
            if (AppUtils.canClick()) {
                RecordingTypeDialog dialog = new RecordingTypeDialog();
                Bundle bundle = new Bundle();
                // Type 2 asks the dialog for the recording format; the recording-source branch
                // below passes 1. These are the same codes updateRecordTips uses.
                bundle.putInt("type", 2);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), null);
            }
            return;
        }
        if (view.getId() == R.id.preference_use_notification) {
            // The result's message text is placed into the explanation, and the same object is
            // handed to the listener that runs on the positive button.
            PermissionResult permission = PermissionResult.create(32);
            MessageDialog.MessageParams params = DialogStyles.createSheetStyle(this);
            params.title = getString(R.string.permission_setting);
            params.message = getString(R.string.notification_permission_tip, permission.message);
            params.positiveText = getString(R.string.permission_open);
            params.negativeText = getString(R.string.cancel);
            params.positiveListener = new PermissionDialogListener(this, permission);
            MessageDialog.show3(this, params);
            return;
        }
        if (view.getId() == R.id.preference_record_type) {
            if (AppUtils.canClick()) {
                RecordingTypeDialog dialog = new RecordingTypeDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), null);
            }
            return;
        }
        if (view.getId() == R.id.preference_auto_fade) {
            if (AppUtils.canClick()) {
                AutoFadeController autoFade = RecordManager.getInstance().autoFade;
                ArrayList<String> list = new ArrayList<>();
                list.add(getString(R.string.off));
                // Every FADE_TABLE entry becomes an item after "off", in the same format
                // updateAutoFadeTips uses.
                for (float duration : AutoFadeController.FADE_TABLE) {
                    list.add(String.format(Locale.getDefault(), "%.1fs", Float.valueOf(duration)));
                }
                ListDialog.ListParams params = DialogStyles.createDialogStyle(this);
                params.title = null;
                params.items = list;
                params.title = getString(R.string.auto_fade);
                // first item is "off", durations follow
                int index = CommonUtils.indexOf(AutoFadeController.FADE_TABLE, autoFade.fadeSeconds);
                // A duration not in AutoFadeController.FADE_TABLE preselects "off".
                params.selectedIndex = index != -1 ? index + 1 : 0;
                params.itemClickListener = (parent, itemView, position, itemId) -> {
                    BaseDialog.dismissByParams(SettingActivity.this, params);
                    // Position 0 ("off") gives index -1 and therefore a duration of 0, and
                    // position 2 gives FADE_TABLE[1]. Any index outside the table is also treated
                    // as off.
                    int durationIndex = position - 1;
                    float duration;
                    if (durationIndex >= 0 && durationIndex < AutoFadeController.FADE_TABLE.length) {
                        duration = AutoFadeController.FADE_TABLE[durationIndex];
                    } else {
                        duration = 0.0F;
                    }
                    autoFade.setFadeDuration(duration, true);
                    // The tip reads back fadeSeconds after setFadeDuration rather than reusing the
                    // chosen value.
                    updateAutoFadeTips(autoFade.fadeSeconds);
                };
                ListDialog.show4(this, params);
            }
            return;
        }
        if (view.getId() == R.id.preference_pitch_slider_range) {
            if (AppUtils.canClick()) {
                ArrayList<String> list = new ArrayList<>();
                // Items are the table ranges as whole percents, followed by a final "custom" item.
                for (float range : AppConfig.PITCH_RANGES) {
                    list.add((int) (range * 100.0F) + "%");
                }
                list.add(getString(R.string.custom));
                ListDialog.ListParams params = DialogStyles.createDialogStyle(this);
                params.title = null;
                params.items = list;
                params.title = getString(R.string.pitch_slider_range);
                // an unlisted range selects the "custom" item
                if ((params.selectedIndex = CommonUtils.indexOf(AppConfig.PITCH_RANGES, PitchSettings.getInstance().pitchRange)) == -1) {
                    params.selectedIndex = list.size() - 1;
                }
                // SpeedItemClickListener receives the same params and handles the selection.
                params.itemClickListener = new SpeedItemClickListener(this, params);
                ListDialog.show4(this, params);
            }
            return;
        }
        if (view.getId() == R.id.preference_time_mode) {
            ListDialog.ListParams params = DialogStyles.createDialogStyle(this);
            params.title = getString(R.string.pref_time_mode);
            ArrayList<String> list = new ArrayList<>();
            params.items = list;
            list.add(getTimeModeText(0));
            params.items.add(getTimeModeText(1));
            params.items.add(getTimeModeText(2));
            // The stored mode is used directly as the list index, which works because the items
            // were added in mode order 0, 1, 2.
            params.selectedIndex = AppPreferences.getInstance().getInt("time_mode", 0);
            params.itemClickListener = new TimeModeItemClickListener(this);
            ListDialog.show4(this, params);
        } else if (view.getId() == R.id.preference_hot_app) {
            GiftManager.getInstance();
            GiftActivity.open(this);
        } else if (view.getId() == R.id.preference_rate_for_us) {
            Context applicationContext = getApplicationContext();
            // Opens the store listing built from this app's package name.
            MarketUtils.openAppStore(applicationContext,
                    "https://play.google.com/store/apps/details?id=" + applicationContext.getPackageName());
        } else if (view.getId() == R.id.preference_share) {
            // Any failure while building or launching the share chooser is caught and only
            // printed. NEW_TASK is set on the inner share intent.
            try {
                String title = getResources().getString(R.string.common_share_title);
                String message = getResources().getString(R.string.common_share_prefix_msg)
                        + "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT", title);
                intent.putExtra("android.intent.extra.TEXT", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, title));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.preference_hide_update_reminder) {
            // Flips the row's selected state and persists the new state under the key read in
            // initViews.
            boolean hide = !hideUpdateReminderView.isSelected();
            hideUpdateReminderView.setSelected(hide);
            AppUpdater.getInstance().preferences.putBoolean("KEY_HIDE_UPDATE_REMINDER", hide);
        } else if (view.getId() == R.id.preference_check_update) {
            AppUpdater manager = AppUpdater.getInstance();
            // Only when debug logging is on, a toast reports that the updater is not enabled or
            // that the news check has not run.
            if (Logger.debugEnabled) {
                String message;
                if (!manager.enabled) {
                    message = "\u9996\u9875\u6ca1\u6709\u8c03\u7528\u68c0\u67e5\u66f4\u65b0";
                    ToastUtils.showOnMain(this, 0, message);
                } else if (!manager.newsChecked) {
                    message = "\u8bbe\u7f6e\u754c\u9762\u6ca1\u6709\u8c03\u7528News\u68c0\u6d4b";
                    ToastUtils.showOnMain(this, 0, message);
                }
            }
            // Registers the updater with ActivityTracker again and points it at this activity
            // before the check starts. The loading dialog is cancelable, and its cancel listener
            // is given the same task.
            ActivityTracker.getInstance().addListener(manager);
            manager.updateActivity = this;
            AppUpdater.UpdateCheckTask task = manager.new UpdateCheckTask();
            manager.updateHelper.checkForUpdate(task);
            LoadingDialog.Params params = LoadingDialog.Params.create(this);
            params.title = getString(R.string.check_for_update);
            params.cancelable = true;
            params.cancelListener = new UpdateCancelListener(task);
            LoadingDialog.show(this, params);
        } else if (view.getId() == R.id.preference_manage_subscription) {
            boolean landscape = requestLandscape;
            Intent intent = new Intent(this, ActivitySubscriptionManager.class);
            if (landscape) {
                intent.putExtra("requestLandscape", true);
            }
            startActivity(intent);
        } else if (view.getId() == R.id.preference_rotate_period_left) {
            showRotatePeriodDialog(true);
        } else if (view.getId() == R.id.preference_rotate_period_right) {
            showRotatePeriodDialog(false);
        }
    }

    @Override
    public final void onDataChanged() {
        // A count of zero makes the badge invisible, which keeps its layout space, rather than
        // removing it.
        int count = GiftManager.getInstance().countAvailable();
        hotAppCountView.setText(String.valueOf(count));
        ViewUtils.setInvisibleOrVisible(hotAppCountView, count == 0);
    }

    @Override
    public final void onDestroy() {
        // Removes the listener added in initViews.
        GiftManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Visibility is captured before it changes. A row that was visible while the check now
        // passes means the permission was granted since the last resume.
        boolean wasHidden = notificationView.getVisibility() == View.GONE;
        // A check state of 0 counts as granted, and a granted permission hides the notification
        // row.
        boolean granted = brandAdapter.checkPermission(this).state == 0;
        ViewUtils.setGoneOrVisible(notificationView, granted);
        // the permission was just granted while recording, refresh the notification
        if (!wasHidden && granted && RecordService.running) {
            RecordService.sendAction(this, "ACTION_UPDATE_NOTIFICATION");
        }
        // In landscape the playback category also holds the keep-screen-on row, so its title stays
        // visible. In portrait the title follows the notification row.
        if (requestLandscape) {
            playbackCategoryTitle.setVisibility(View.VISIBLE);
        } else {
            playbackCategoryTitle.setVisibility(notificationView.getVisibility());
        }
        findViewById(R.id.preference_use_notification_divider).setVisibility(granted ? View.GONE : View.VISIBLE);
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Stores where the viewport's bottom edge sits as a fraction of the content height. For
        // example, scrollY 200 with view height 800 and content 2000 stores 0.5.
        super.onSaveInstanceState(bundle);
        ScrollView scrollView = this.scrollView;
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int height = this.scrollView.getHeight();
            int contentHeight = this.scrollView.getChildAt(0).getHeight();
            // The fraction is skipped when the content height is zero, which avoids dividing by
            // zero. It is also skipped when initViews has not yet assigned scrollView.
            if (contentHeight > 0) {
                bundle.putFloat("scrollPercent", (float) (scrollY + height) / contentHeight);
            }
        }
    }
}
