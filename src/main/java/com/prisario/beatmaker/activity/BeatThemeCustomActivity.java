/*
 * Lets the user recolor the six beat channels of a theme and save the result. initViews loads the
 * theme to edit from the launching intent or saved state, builds one ChannelHolder per channel row
 * and fills a grid with the preset swatches plus a trailing custom-color cell. Tapping a row calls
 * selectChannel, which marks the row, tints the old and new previews and re-syncs the grid;
 * tapping a swatch calls applyColor, which writes into currentTheme and repaints. originalTheme
 * stays the baseline that reset, save and back compare against with isSame; saving hands a copy of
 * currentTheme to an I/O-pool task and leaves.
 */
package com.prisario.beatmaker.activity;

import a0.ThemeSaveTask;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.beatmaker.entity.Theme;
import com.prisario.beatmaker.view.BeatProgressView;
import com.prisario.beatmaker.view.BeatView;

import theme.ThemeDefaults;

import common.IoUtils;

import androidx.core.graphics.ColorUtils;

import colordialog.ColorPickerDialog;

import engine.FxEffectManager;
import engine.ThemeManager;
import engine.ThemePreset;

import app.headset.util.DensityUtils;
import util.DrawableFactory;
import util.LocaleUtils;
import util.ScreenUtils;
import app.headset.util.SelectorUtils;
import app.headset.util.ToastUtils;

import recycler.spacing.GridSpacingDecoration;

import app.dialog2.MessageDialog;

import app.threads.ExecutorPools;

import app.ui.DialogStyles;

public class BeatThemeCustomActivity extends BaseBeatActivity implements View.OnClickListener {

    public static final int DEFAULT_CHANNEL = 0;

    /**
     * Baseline theme read from the intent. It is not edited here, so isSame against it tells
     * whether there are unsaved changes.
     */
    public Theme originalTheme;
    /**
     * Working copy that every color change is written into; it is the theme saved and the one kept
     * across recreation.
     */
    public Theme currentTheme;
    /**
     * Index of the channel being edited, used by getColor/setColor on both themes.
     */
    public int channel;

    public final int[] presetColors = ThemeDefaults.PRESET_COLORS;
    /**
     * One holder per channel row, filled in initViews for ch_item_0 to ch_item_5.
     */
    public final ChannelHolder[] channelHolders = new ChannelHolder[6];

    /**
     * Previews of the selected channel's color in originalTheme and in currentTheme, shown by
     * tinting these images.
     */
    public ImageView oldColorView, newColorView;
    public ThemeColorAdapter colorAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_theme_custom;
    }

    @Override
    public final boolean enableToolbar() {
        return true;
    }

    @Override
    public final void initViews(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing intent or extra falls back to ThemeDefaults.defaultTheme, so originalTheme is
        // non-null from here on.
        originalTheme = intent != null ? intent.getParcelableExtra("KEY_THEME") : null;
        if (originalTheme == null) {
            originalTheme = ThemeDefaults.defaultTheme;
        }

        // After recreation the edited theme and channel come back under the same keys
        // onSaveInstanceState wrote, so edits survive rotation.
        if (savedInstanceState != null) {
            currentTheme = savedInstanceState.getParcelable("KEY_THEME");
            channel = savedInstanceState.getInt("KEY_CHANNEL", DEFAULT_CHANNEL);
        } else {
            channel = DEFAULT_CHANNEL;
        }

        // A fresh start, or a bundle without a theme, begins from a copy so edits never change
        // originalTheme.
        if (currentTheme == null) {
            currentTheme = originalTheme.copy();
        }

        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back_beat_maker);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        View titleLayout = toolbar.findViewById(R.id.title_layout);
        View menu_reset = titleLayout.findViewById(R.id.menu_reset);
        View menu_save = titleLayout.findViewById(R.id.menu_save);

        menu_reset.setBackground(DrawableFactory.createRoundRect(DensityUtils.dpToPx(this, 16f), 0, 0x33FFFFFF));
        menu_save.setBackground(DrawableFactory.createRoundRect(DensityUtils.dpToPx(this, 16f), 0, 0x33FFFFFF));
        menu_reset.setOnClickListener(this);
        menu_save.setOnClickListener(this);

        View beatItems = contentView.findViewById(R.id.beat_items);
        channelHolders[0] = new ChannelHolder(beatItems.findViewById(R.id.ch_item_0));
        channelHolders[1] = new ChannelHolder(beatItems.findViewById(R.id.ch_item_1));
        channelHolders[2] = new ChannelHolder(beatItems.findViewById(R.id.ch_item_2));
        channelHolders[3] = new ChannelHolder(beatItems.findViewById(R.id.ch_item_3));
        channelHolders[4] = new ChannelHolder(beatItems.findViewById(R.id.ch_item_4));
        channelHolders[5] = new ChannelHolder(beatItems.findViewById(R.id.ch_item_5));

        View customColors = contentView.findViewById(R.id.custom_colors);
        oldColorView = customColors.findViewById(R.id.old_color);
        newColorView = customColors.findViewById(R.id.new_color);
        // In right-to-left layouts the two preview images swap drawables and the arrow between
        // them turns 180 degrees, keeping it pointing from old to new.
        if (LocaleUtils.isRtl(this)) {
            oldColorView.setImageResource(R.drawable.theme_color_new);
            newColorView.setImageResource(R.drawable.theme_color_old);
            customColors.findViewById(R.id.color_old_new_arrow).setRotation(180);
        }

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        // Six columns per row in the swatch grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = DensityUtils.dpToPx(this, 10f);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, spacing, spacing, spacing));
        colorAdapter = new ThemeColorAdapter();
        recyclerView.setAdapter(colorAdapter);

        // Takes each row's title from the engine's track presets, so this relies on tracks holding
        // at least six entries.
        ThemePreset[] presets = FxEffectManager.getInstance().tracks;
        for (int i = 0; i < channelHolders.length; i++) {
            ChannelHolder holder = channelHolders[i];
            int color = currentTheme.getColor(i);
            String name = presets[i].title;
            holder.setChannelColor(this, color);
            holder.title.setTextColor(Color.BLACK);
            holder.title.setText(name);
            // The row preview is drawn as a static sample: an 8-beat black BeatView, or a
            // BeatProgressView shown half filled in white on black.
            if (holder.beatView instanceof BeatView) {
                BeatView beatView = (BeatView) holder.beatView;
                beatView.setDefaultColor(0xFF000000);
                beatView.setBeatCount(8);
            } else if (holder.beatView instanceof BeatProgressView) {
                BeatProgressView beatView = (BeatProgressView) holder.beatView;
                beatView.setBackgroundColor(0xFF000000);
                beatView.setProgressColor(0xFFFFFFFF);
                beatView.setProgress(0.5f);
            }
        }

        // Forced so previews and grid are set up even though channel already holds this value.
        selectChannel(channel, true);
    }

    /**
     * Clamps the index, skips the work when the channel is unchanged unless force is set, then
     * refreshes row selection, both previews and the grid highlight.
     */
    public final void selectChannel(int channel, boolean force) {
        int newChannel = Math.max(0, Math.min(channelHolders.length, channel));
        if (!force && this.channel == newChannel) return;
        this.channel = newChannel;

        for (int i = 0; i < channelHolders.length; i++) {
            channelHolders[i].itemView.setSelected(newChannel == i);
        }
        ImageViewCompat.setImageTintList(oldColorView, ColorStateList.valueOf(originalTheme.getColor(this.channel)));
        ImageViewCompat.setImageTintList(newColorView, ColorStateList.valueOf(currentTheme.getColor(this.channel)));

        colorAdapter.updateSelection();
    }

    /**
     * The task receives a copy, so later changes to currentTheme do not alter what is being
     * written; the activity closes right after queuing it without waiting.
     */
    public final void saveTheme() {
        ThemeManager.getInstance();
        Theme theme = currentTheme.copy();
        ExecutorPools.getIoPool().execute(new ThemeSaveTask(theme, this, 9));
        super.onBackPressed();
    }

    @Override
    public final void onBackPressed() {
        // Leaves at once when nothing differs from the baseline; otherwise asks in a sheet dialog
        // first.
        if (originalTheme == null || currentTheme == null || originalTheme.isSame(currentTheme)) {
            super.onBackPressed();
        } else {
            MessageDialog.MessageParams builder = DialogStyles.createSheetStyle(this);
            builder.title = getString(R.string.no_save);
            builder.message = getString(R.string.no_save_message);
            builder.negativeText = getString(R.string.cancel);
            builder.positiveText = getString(R.string.ok);
            builder.width = ScreenUtils.getDialogWidth(this);
            // The negative button dismisses and goes through saveTheme, which saves and then
            // leaves.
            builder.negativeListener = (alertDialog, which) -> {
                alertDialog.dismiss();
                saveTheme();
            };
            // The positive button dismisses and leaves without saving, dropping the edits.
            builder.positiveListener = (alertDialog, which) -> {
                alertDialog.dismiss();
                super.onBackPressed();
            };
            MessageDialog.show3(this, builder);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_reset:
                // Reset only acts when there are changes: it copies the baseline into the existing
                // currentTheme object, repaints all six rows and force-reselects to refresh
                // previews and grid.
                if (!originalTheme.isSame(currentTheme)) {
                    currentTheme.copy(originalTheme);
                    for (int i = 0; i < channelHolders.length; i++) {
                        channelHolders[i].setChannelColor(this, currentTheme.getColor(i));
                    }
                    selectChannel(channel, true);
                }
                break;
            case R.id.menu_save:
                // Saving an unchanged theme only shows a hint toast and keeps the screen open.
                if (originalTheme.isSame(currentTheme)) {
                    ToastUtils.showResource(this, R.string.theme_color_unchanged_tips);
                } else {
                    saveTheme();
                }
                break;
            case R.id.ch_item_0:
                selectChannel(0, false);
                break;
            case R.id.ch_item_1:
                selectChannel(1, false);
                break;
            case R.id.ch_item_2:
                selectChannel(2, false);
                break;
            case R.id.ch_item_3:
                selectChannel(3, false);
                break;
            case R.id.ch_item_4:
                selectChannel(4, false);
                break;
            case R.id.ch_item_5:
                selectChannel(5, false);
                break;
        }
    }

    /**
     * Updates the theme, the new-color preview and the row background of the current channel, then
     * lets the adapter move its highlight to the matching swatch or the custom cell.
     */
    public final void applyColor(int color) {
        currentTheme.setColor(channel, color);
        ImageViewCompat.setImageTintList(newColorView, ColorStateList.valueOf(color));

        channelHolders[channel % channelHolders.length].setChannelColor(this, color);
        colorAdapter.updateSelection();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("KEY_THEME", currentTheme);
        outState.putInt("KEY_CHANNEL", channel);
    }

    /**
     * Wraps one channel row: its title, its beat preview and its background; the row's click goes
     * to the activity's onClick, which maps the row id to a channel.
     */
    public final class ChannelHolder {
        public final View itemView;
        public final TextView title;
        public final View beatView;

        public ChannelHolder(View itemView) {
            this.itemView = itemView;
            this.title = itemView.findViewById(R.id.title);
            this.beatView = itemView.findViewById(R.id.beat_view);
            itemView.setOnClickListener(BeatThemeCustomActivity.this);
        }

        /**
         * Builds a pressed/normal selector from two rounded rectangles with a 5dp radius: normal
         * uses the color as given, pressed uses it at alpha 0x80, so 0xFF2196F3 becomes 0x802196F3
         * while pressed.
         */
        public final void setChannelColor(BeatThemeCustomActivity activity, int color) {
            int r = DensityUtils.dpToPx(activity, 5f);
            Drawable p = DrawableFactory.createRoundRect(r, ColorUtils.setAlphaComponent(color, 0x80), 0x33FFFFFF);
            Drawable n = DrawableFactory.createRoundRect(r, color, 0x33FFFFFF);

            itemView.setBackground(SelectorUtils.createPressedSelector(p, n));
        }
    }

    /**
     * Shows every preset color followed by one extra cell for a custom color, highlighting
     * whichever matches the current channel's color.
     */
    public final class ThemeColorAdapter extends RecyclerView.Adapter {

        public final LayoutInflater inflater;
        /**
         * Index of the highlighted cell; NO_POSITION until updateSelection first runs from
         * selectChannel.
         */
        public int selectedPosition = RecyclerView.NO_POSITION;

        public ThemeColorAdapter() {
            inflater = getLayoutInflater();
        }

        /**
         * Looks up the channel's color among the presets; with N presets, a color not found
         * selects index N, the custom cell, so a picked color outside the palette still shows a
         * highlight.
         */
        public final void updateSelection() {
            int currentColor = currentTheme.getColor(channel);
            int selectedPosition = IoUtils.indexOf(presetColors, currentColor);
            this.selectedPosition = selectedPosition != -1 ? selectedPosition : presetColors.length;
            notifyDataSetChanged();
        }

        @Override
        public final int getItemCount() {
            // One more than the presets for the trailing custom cell.
            return presetColors.length + 1;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.activity_beat_theme_custom_item, parent, false);
            return new ColorViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder baseHolder = (ColorViewHolder) holder;
            // Kept on the holder so its click handler knows which cell it is.
            baseHolder.position = position;

            RippleDrawable foreground = DrawableFactory.createRipple(0x00000000, 0x33FFFFFF);
            baseHolder.colorView.setForeground(foreground);

            // Preset cells tint a shared drawable; the custom cell gets a sweep-gradient oval and
            // clears the tint so the gradient shows uncolored.
            if (position < presetColors.length) {
                baseHolder.colorView.setBackgroundResource(R.drawable.theme_custom_color);
                baseHolder.colorView.setBackgroundTintList(ColorStateList.valueOf(presetColors[position]));
            } else {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColors(ThemeDefaults.GRADIENT_COLORS);
                baseHolder.colorView.setBackground(drawable);
                baseHolder.colorView.setBackgroundTintList(null);
            }
            // The selected state drives the cell's highlight and also tells the click handler
            // whether the color is already applied.
            baseHolder.colorView.setSelected(position == colorAdapter.selectedPosition);
        }
    }

    /**
     * One grid cell; a tap either applies a preset or opens the color picker.
     */
    public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView colorView;
        public int position;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color);
            colorView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (position < presetColors.length) {
                // Tapping the already highlighted preset does nothing.
                if (!colorView.isSelected()) {
                    applyColor(presetColors[position]);
                }
            } else {
                // The custom picker opens only when IoUtils.isVip() is true, seeded with the
                // channel's current color under "KEY_DATA"; otherwise the tap has no effect.
                if (IoUtils.isVip()) {
                    int currentColor = currentTheme.getColor(channel);
                    ColorPickerDialog dialog = new ColorPickerDialog();
                    Bundle args = new Bundle();
                    args.putInt("KEY_DATA", currentColor);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        }
    }
}
