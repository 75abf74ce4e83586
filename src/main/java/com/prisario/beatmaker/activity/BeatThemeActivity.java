/*
 * Lists colour themes as a swipeable ViewPager2 carousel. The background load puts the built-in
 * presets first, then custom themes from the database, oldest first, and onLoadFinished hands that
 * list to the adapter and jumps to the page of the current theme. Each page shows six channel
 * swatches coloured by the theme and labelled with the track titles copied in initView. Tapping an
 * off-centre page only scrolls to it. Tapping the centred page applies its theme and closes the
 * screen, and its delete button asks for confirmation first. The custom menu opens
 * BeatThemeCustomActivity with the centred theme, and a ThemeChangedEvent reloads the whole list.
 */
package com.prisario.beatmaker.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.beatmaker.entity.Theme;
import com.prisario.beatmaker.view.BeatProgressView;
import com.prisario.beatmaker.view.BeatView;

import common.IoUtils;

import transformer.ThemePageTransformer;

import theme.ThemeDefaults;

import event.ThemeChangedEvent;

import engine.FxEffectManager;
import engine.ThemeManager;
import engine.ThemePreset;

import java.util.ArrayList;
import java.util.List;

import database.DatabaseManager;
import database.ThemeDao;

import app.headset.util.DensityUtils;
import util.DrawableFactory;
import app.headset.util.CollectionUtils;
import util.ScreenUtils;

import app.dialog2.MessageDialog;

import app.ui.DialogStyles;

/**
 * <p>
 * desc : 主题
 */

public class BeatThemeActivity extends BaseBeatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.menu_custom:
                // Nothing happens when isClickAllowed returns false.
                if (IoUtils.isClickAllowed()) {
                    Theme custom = null;
                    // custom stays null when the list is empty, for example before loading
                    // finishes, or when the page index is out of range; the editor then receives a
                    // null KEY_THEME.
                    if (!CollectionUtils.isEmpty(adapter.themes)) {
                        int currentItem = viewPager.getCurrentItem();
                        if (!CollectionUtils.isIndexOutOfBounds(currentItem,adapter.themes)) {
                            custom = adapter.themes.get(currentItem);
                        }
                    }
                    Intent intent = new Intent(this, BeatThemeCustomActivity.class);
                    intent.putExtra("KEY_THEME", custom);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public final Object loadInBackground(Object param) {
        // Presets always come first, so they occupy the low indices, and the adapter's "Theme NN"
        // numbering follows this order.
        ArrayList<Theme> themes = new ArrayList<>();
        themes.addAll(ThemeDefaults.getPresets());
        ThemeDao themeDao = DatabaseManager.getThemeDao();
        ArrayList<Theme> customThemes = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ordering by create_date ascending appends custom themes oldest first after the
            // presets.
            cursor = themeDao.getDatabase().rawQuery("select * from theme order by create_date asc", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    customThemes.add(ThemeDao.readTheme(cursor));
                }
            }
        } catch (Exception e) {
        } finally {
            // Both the cursor and the DAO are closed on every path, including after an exception.
            IoUtils.closeQuietly(cursor);
            themeDao.close();
        }
        themes.addAll(customThemes);
        return themes;
    }

    @Override
    public final void onLoadFinished(Object param, Object result) {
        // This is the ArrayList built by loadInBackground.
        List<Theme> themes = (List<Theme>) result;
        adapter.themes = themes;
        adapter.notifyDataSetChanged();
        Theme currentTheme = ThemeManager.getInstance().currentTheme;
        // A null current theme falls back to defaultTheme, the same rule onBindViewHolder uses, so
        // the page opened here matches the checked one. Passing false jumps to it without a smooth
        // scroll.
        viewPager.setCurrentItem(themes.indexOf(currentTheme == null ? ThemeDefaults.defaultTheme : currentTheme), false);
    }

    @Override
    public final boolean enableToolbar() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_theme;
    }

    @Override
    public final void onEvent(Object sticky) {
        super.onEvent(sticky);
        // Any theme change reruns the full load, so additions, deletions and the selection are all
        // refreshed.
        if (sticky instanceof ThemeChangedEvent) {
             startLoading();
        }
    }

    public static final int DEFAULT_INDEX = 0;
    public ThemeAdapter adapter;
    public ViewPager2 viewPager;
    /**
     * One label per channel swatch, indexed 0 to 5, filled in initView and read by
     * onBindViewHolder.
     */
    public final String[] channelNames = new String[6];

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // 标题栏
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back_beat_maker);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        View titleContainer = toolbar.findViewById(R.id.title_layout);
        View customMenu = titleContainer.findViewById(R.id.menu_custom);
        customMenu.setBackground(DrawableFactory.createSelector(DensityUtils.dpToPx(this, 16), 0, 0x33FFFFFF));
        customMenu.setOnClickListener(this);
        // load channel names
        ThemePreset[] themePresets = FxEffectManager.getInstance().tracks;
        // tracks must have at most six entries to fit channelNames; with fewer, the remaining
        // labels stay null.
        for (int i = 0; i < themePresets.length; i++) {
            channelNames[i] = themePresets[i].title;
        }
        // view pager
        viewPager = view.findViewById(R.id.view_pager);
        // Keeps two pages on each side laid out, so neighbours can be drawn inside the side
        // padding.
        viewPager.setOffscreenPageLimit(2);
        int pageMargin = DensityUtils.dpToPx(this,0);
        ThemeItemDecoration itemDecoration = new ThemeItemDecoration(pageMargin);
        ((RecyclerView) viewPager.getChildAt(0)).addItemDecoration(itemDecoration);

        viewPager.setPageTransformer(new ThemePageTransformer());
        // 设置内部view的padding
        RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
        DisplayMetrics display = ScreenUtils.getDisplayMetrics(this, false);
        // Using the larger screen side makes the padding the same in either orientation. For
        // example, with 1920 px and an item width of 600 px, the padding is (1920 − 600) / 2 = 660
        // px per side, which centres one page.
        int maxDisplay = Math.max(display.heightPixels, display.widthPixels);
        int horizontalPadding = (int) ((maxDisplay - getResources().getDimension(R.dimen.beat_theme_item_width)) / 2);
        recyclerView.setPadding(horizontalPadding + 0, 0, horizontalPadding + 0, 0);
        // Without this, the neighbouring pages would be clipped away inside the padding.
        recyclerView.setClipToPadding(false);

        adapter = new ThemeAdapter();
        viewPager.setAdapter(adapter);
        // The adapter has no list until onLoadFinished sets themes and notifies it.
        startLoading();
    }

    /**
     * Wraps one channel swatch inside a theme page. It is static, so it keeps only view references
     * and no link to the activity.
     */
    public static final class ChannelHolder {
        public final View rootView;
        public final TextView titleView;
        public final View beatView;

        public ChannelHolder(View rootView) {
            this.rootView = rootView;
            this.titleView = rootView.findViewById(R.id.title);
            this.beatView = rootView.findViewById(R.id.beat_view);
        }

        /**
         * Gives the swatch a rounded background in the channel colour with a black title.
         * beat_view is styled according to whichever of the two view types it is, and any other
         * type is left unchanged.
         */
        public final void bindChannel(Context context, int color, String title) {
            GradientDrawable bg = DrawableFactory.createRoundRect(DensityUtils.dpToPx(context, 5), color);
            rootView.setBackground(bg);
            titleView.setTextColor(Color.BLACK);
            titleView.setText(title);
            if (beatView instanceof BeatView) {
                ((BeatView) beatView).setDefaultColor(Color.BLACK);
                ((BeatView) beatView).setBeatCount(8);
            } else if (beatView instanceof BeatProgressView) {
                ((BeatProgressView) beatView).setBackgroundColor(Color.BLACK);
                ((BeatProgressView) beatView).setProgressColor(Color.WHITE);
                ((BeatProgressView) beatView).setProgress(0.5f);
            }
        }
    }

    public final class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        /**
         * Replaced as a whole in onLoadFinished, in the order presets first, then custom themes.
         */
        public List<Theme> themes;
        public final LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getItemCount() {
            return CollectionUtils.size(themes);
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(inflater.inflate(R.layout.activity_beat_theme_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            Theme item = themes.get(position);
            holder.theme = item;

            // Preset themes cannot be deleted, so their delete button is hidden.
            int visibility = item.isPreset() ? View.GONE : View.VISIBLE;
            holder.deleteButton.setVisibility(visibility);
            Theme currentTheme = ThemeManager.getInstance().currentTheme;
            // Uses Theme.equals with the same default fallback as onLoadFinished, so exactly the
            // current theme's page appears checked.
            boolean selected = (currentTheme == null ? ThemeDefaults.defaultTheme : currentTheme).equals(item);
            holder.checkBox.setSelected(selected);


            String title;
            // Numbers are 1-based and follow the position, zero-padded below 10. Position 0 shows
            // "Theme 01" and position 9 shows "Theme 10", and numbers shift when an earlier theme
            // is removed.
            int current = position + 1;
            if(current<10){
                title = getString(R.string.theme) + " 0" + current;
            }else {
                title = getString(R.string.theme) + " " + current;
            }

            holder.titleView.setText(title);

            // Swatch i pairs the theme's colour i with channelNames[i].
            holder.channel0.bindChannel(BeatThemeActivity.this, item.getColor0(), channelNames[0]);
            holder.channel1.bindChannel(BeatThemeActivity.this, item.getColor1(), channelNames[1]);
            holder.channel2.bindChannel(BeatThemeActivity.this, item.getColor2(), channelNames[2]);
            holder.channel3.bindChannel(BeatThemeActivity.this, item.getColor3(), channelNames[3]);
            holder.channel4.bindChannel(BeatThemeActivity.this, item.getColor4(), channelNames[4]);
            holder.channel5.bindChannel(BeatThemeActivity.this, item.getColor5(), channelNames[5]);
        }
    }

    public final class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set in onBindViewHolder and read in onClick, so it always refers to the theme currently
         * bound to this page.
         */
        public Theme theme;

        public final ImageView deleteButton;
        public final ImageView checkBox;
        public final TextView titleView;

        public final ChannelHolder channel0;
        public final ChannelHolder channel1;
        public final ChannelHolder channel2;
        public final ChannelHolder channel3;
        public final ChannelHolder channel4;
        public final ChannelHolder channel5;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.deleteButton = itemView.findViewById(R.id.delete);
            this.checkBox = itemView.findViewById(R.id.checkbox);
            this.titleView = itemView.findViewById(R.id.item_title);
            this.deleteButton.setOnClickListener(this);
            // The delete button and the whole page both route to onClick below, which tells them
            // apart by the clicked view.
            this.itemView.setOnClickListener(this);

            this.channel0 = new ChannelHolder(itemView.findViewById(R.id.ch_item_0));
            this.channel1 = new ChannelHolder(itemView.findViewById(R.id.ch_item_1));
            this.channel2 = new ChannelHolder(itemView.findViewById(R.id.ch_item_2));
            this.channel3 = new ChannelHolder(itemView.findViewById(R.id.ch_item_3));
            this.channel4 = new ChannelHolder(itemView.findViewById(R.id.ch_item_4));
            this.channel5 = new ChannelHolder(itemView.findViewById(R.id.ch_item_5));
        }

        @Override
        public void onClick(View view) {
            // A tap on an off-centre page, including on its delete button, only scrolls to it; the
            // action needs a second tap once the page is centred.
            int position = getAdapterPosition();
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
                return;
            }
            if (view == deleteButton) {
                Theme theme = this.theme;
                MessageDialog.MessageParams builder = DialogStyles.createSheetStyle(BeatThemeActivity.this);
                builder.title = getString(R.string.delete);
                builder.message = getString(R.string.delete_theme_message);
                builder.negativeText = getString(R.string.cancel);
                builder.positiveText = getString(R.string.ok);
                builder.width = ScreenUtils.getDialogWidth(BeatThemeActivity.this);
                // The theme is captured at tap time and passed, together with this holder and the
                // dialog parameters, to the confirm listener.
                builder.positiveListener = new DeleteThemeListener(this, builder, theme);
                MessageDialog.show3(BeatThemeActivity.this, builder);
            } else {
                // Marks the page checked immediately, before applying the theme and leaving the
                // screen.
                checkBox.setSelected(true);
                ThemeManager.getInstance().applyTheme(theme, false);
                onBackPressed();
            }
        }
    }
}
