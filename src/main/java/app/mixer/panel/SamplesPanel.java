/*
 * Drives one deck's sampler panel: a swipeable grid of nine sample buttons per page, plus a volume
 * slider and an on/off switch that write into the deck's SoundPoolManager. bindGroup splits a
 * sampler group into pages of nine. It gives the pager a large virtual page count so it wraps in
 * both directions, and rebinds live holders. It runs once at construction and again on each
 * SamplerEvent for this deck. Pressing a button plays its sample's url, the arrows step the pager,
 * and the more-samplers button opens the sampler store unless recording is active. The selected
 * page is saved per deck and restored on the first bind.
 */
package app.mixer.panel;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.SelectBox;

import cover.CoverCallback;
import cover.PlaylistManager;
import app.sound.RecordManager;
import app.sound.SoundPoolManager;
import pager.ViewHolderPagerAdapter;
import app.ui.AppPreferences;
import app.recorder.AudioRecorder;
import app.sampler2.SamplerEvent;
import app.sampler2.SamplerManager;
import app.headset.util.CollectionUtils;
import app.headset.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SamplesPanel extends PanelBase<MainActivity>
        implements CustomSeekBar.SeekBarListener,
        SelectBox.OnSelectChangedListener,
        View.OnClickListener,
        ViewPager.OnPageChangeListener, CoverCallback {
    public final int playerIndex;
    public final SoundPoolManager samplerState;
    public final ViewPager viewPager;
    public final SamplePagerAdapter adapter;
    public final TextView moreSamplersText;

    /**
     * The number of ids fixes the page size: nine buttons per page and nine slots in each
     * SamplePage.
     */
    public static final int[] sampleIds = new int[]{
            R.id.samples_1, R.id.samples_2, R.id.samples_3,
            R.id.samples_4, R.id.samples_5, R.id.samples_6,
            R.id.samples_7, R.id.samples_8, R.id.samples_9,
    };

    /**
     * Backgrounds are cycled by a button's global index modulo seven, so colors repeat across
     * buttons.
     */
    public static final int[] sampleBackgrounds = new int[]{
            R.drawable.sample_bg_selector_1, R.drawable.sample_bg_selector_2,
            R.drawable.sample_bg_selector_3, R.drawable.sample_bg_selector_4,
            R.drawable.sample_bg_selector_5, R.drawable.sample_bg_selector_6,
            R.drawable.sample_bg_selector_7
    };

    public SamplesPanel(MainActivity view, ViewGroup container, boolean isLeft) {
        super(view, container, isLeft ? R.layout.activity_main_tool_samples_layout_left : R.layout.activity_main_tool_samples_layout_right, isLeft);

        playerIndex = isLeft ? 0 : 1;
        SoundPoolManager[] volumes = RecordManager.getInstance().volumes;
        // The deck index is wrapped by the array length so it always selects an existing
        // SoundPoolManager.
        samplerState = volumes[playerIndex % volumes.length];

        this.view.findViewById(R.id.arrow_left).setOnClickListener(this);
        this.view.findViewById(R.id.arrow_right).setOnClickListener(this);
        CustomSeekBar seekBar = (CustomSeekBar) this.view.findViewById(R.id.seekbar_samples);
        seekBar.displayMin = 0;
        // The 0 to 10 range is only for display; the volume is computed from progress divided by
        // getMax.
        seekBar.displayMax = 10;
        seekBar.setOnSeekBarChangeListener(this);
        SelectBox switchButton = this.view.findViewById(R.id.samples_switch);
        switchButton.setOnSelectChangedListener(this);
        this.viewPager = this.view.findViewById(R.id.viewPager);
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setAdapter(this.adapter = new SamplePagerAdapter());
        this.view.findViewById(R.id.btn_more_samplers).setOnClickListener(this);
        int colorId = isLeft ? R.color.theme_color_left : R.color.theme_color_right;
        int color = view.getResources().getColor(colorId);
        ImageView moreSamplersImage = this.view.findViewById(R.id.btn_more_samplers_image);
        ImageViewCompat.setImageTintList(moreSamplersImage, ColorStateList.valueOf(color));
        this.moreSamplersText = this.view.findViewById(R.id.btn_more_samplers_text);
        this.moreSamplersText.setTextColor(color);
        SamplerManager manager = SamplerManager.getInstance();
        SamplerGroup[] groups = manager.groups;
        // Only this first bind restores the saved page; later rebinds from events start at the
        // first page.
        bindGroup(groups[playerIndex % groups.length], true);
        // The switch and slider start from the deck's current enabled flag and base volume.
        switchButton.setSelected(samplerState.volumeEnabled);
        seekBar.setProgress((int) (seekBar.getMax() * samplerState.baseVolume));
        PlaylistManager.getInstance().listeners.add(this);
    }

    @Override
    public void onEvent(Object event) {
        if (event instanceof SamplerEvent) {
            SamplerEvent samplerEvent = (SamplerEvent) event;
            // Events for the other deck are ignored.
            if (playerIndex == samplerEvent.position) {
                bindGroup(samplerEvent.group, false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void onStopTrackingTouch() {
    }

    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags change the volume; for example, progress 50 with a max of 100 gives
            // a baseVolume of 0.5.
            samplerState.baseVolume = (float) progress / seekBar.getMax();
            samplerState.applyVolume();
        }
    }

    @Override
    public void onSelectChanged(boolean fromUser, boolean selected) {
        if (fromUser) {
            samplerState.volumeEnabled = selected;
            samplerState.applyVolume();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The key suffix is 0 for left and 1 for right, matching the playerIndex that bindGroup
        // reads back. The stored value is the virtual pager position, which bindGroup later
        // reduces modulo the real page count.
        int index = !this.left ? 1 : 0;
        AppPreferences.getInstance().setInt(position, "key_sample_page_index_" + index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * One screen of up to nine sampler items. startIndex is the group-list index of the first
     * slot, and the slots past the end of the list stay null.
     */
    public static final class SamplePage {
        public int startIndex;
        public final SamplerItem[] items = new SamplerItem[sampleIds.length];

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SamplePage that = (SamplePage) o;

            if (startIndex != that.startIndex) return false;
            return Arrays.equals(items, that.items);
        }
    }

    public final class SamplePagerAdapter extends ViewHolderPagerAdapter<SampleHolder> {
        public final LayoutInflater inflater;
        /**
         * pages holds the real pages; pageCount is the virtual count reported to the pager;
         * pageOffset is the virtual position that maps to the first real page.
         */
        public List<SamplePage> pages;
        public int pageCount;
        public int pageOffset;

        SamplePagerAdapter() {
            inflater = SamplesPanel.this.activity.getLayoutInflater();
        }

        @Override
        protected SampleHolder onCreateViewHolder(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.item_sample_list, container, false);
            return new SampleHolder(itemView);
        }

        @Override
        protected void onBindViewHolder(SampleHolder holder, int position) {
            // A virtual position is mapped to a real page by modulo. pageCount is 0 whenever pages
            // is empty, so this never divides by zero during normal paging.
            holder.bindPage(pages.get(position % pages.size()));
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }

    public final class SampleHolder extends ViewHolderPagerAdapter.ViewHolder implements View.OnTouchListener {
        public final TextView[] buttons = new TextView[sampleIds.length];
        public SamplePage page;

        SampleHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < sampleIds.length; i++) {
                buttons[i] = itemView.findViewById(sampleIds[i]);
            }
        }

        void bindPage(SamplePage page) {
            this.page = page;
            for (int i = 0; i < sampleIds.length; i++) {
                TextView textView = buttons[i];
                SamplerItem item = page.items[i];
                if (item != null) {
                    // The background index grows with both the page's startIndex and the slot, and
                    // is then wrapped modulo the seven backgrounds.
                    int globalIndex = page.startIndex * sampleIds.length + i;
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(item.title);
                    textView.setBackgroundResource(sampleBackgrounds[globalIndex % sampleBackgrounds.length]);
                    textView.setTag(item);
                    textView.setOnTouchListener(this);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                    textView.setBackground(null);
                    textView.setTag(null);
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The sample plays on the initial touch rather than on release; up and cancel only
            // clear the pressed look. Returning true keeps the rest of the gesture on this button.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);
                Object tag = v.getTag();
                if (tag instanceof SamplerItem) {
                    samplerState.playSound(((SamplerItem) tag).url);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setPressed(false);
            }
            return true;
        }
    }

    public void bindGroup(SamplerGroup group, boolean restorePage) {
        // The preset group shows a fixed label; every other group shows its own description.
        if ("preset_id".equals(group.name)) {
            this.moreSamplersText.setText(R.string.more_samplers);
        } else {
            this.moreSamplersText.setText(group.description);
        }
        List<SamplePage> pages = new ArrayList<>();
        List<SamplerItem> list = group.items;
        int size = list.size();
        // Ceiling division: 10 items give (10 + 8) / 9 = 2 pages, the second holding one item and
        // eight nulls; 0 items give 0 pages.
        int pageCount = (size + sampleIds.length - 1) / sampleIds.length;
        for (int i = 0; i < pageCount; i++) {
            SamplePage samplePage = new SamplePage();
            samplePage.startIndex = i * sampleIds.length;
            int startIndex = samplePage.startIndex;
            for (int j = 0; j < sampleIds.length; j++) {
                int itemIndex = startIndex + j;
                samplePage.items[j] = itemIndex < size ? list.get(itemIndex) : null;
            }
            pages.add(samplePage);
        }
        this.adapter.pages = pages;
        int listSize = CollectionUtils.size(pages);
        if (listSize > 0) {
            // many virtual pages so the pager can be swiped in both directions
            this.adapter.pageCount = listSize * 100;
            this.adapter.pageOffset = listSize * 50;
        } else {
            this.adapter.pageCount = 0;
            this.adapter.pageOffset = 0;
        }
        this.adapter.notifyDataSetChanged();
        // Holders already on screen are rebound directly with the new pages, so visible buttons
        // show the new group's items.
        for (ViewHolderPagerAdapter.ViewHolder viewHolder : this.adapter.active) {
            SamplePage samplePage = this.adapter.pages.get(viewHolder.position % this.adapter.pages.size());
            ((SampleHolder) viewHolder).bindPage(samplePage);
        }
        if (restorePage) {
            int pageIndex = AppPreferences.getInstance().getInt(
                    "key_sample_page_index_" + playerIndex,
                    0);
            // For example, a saved position of 203 with 3 pages and an offset of 150 restores to
            // 150 + 2 = 152, which shows the same real page 2.
            this.viewPager.setCurrentItem(this.adapter.pageOffset + (pages.isEmpty() ? 0 : pageIndex % pages.size()), false);
        } else {
            this.viewPager.setCurrentItem(this.adapter.pageOffset, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.getId() == R.id.btn_more_samplers) {
            // While recording, only a tip is shown. Otherwise all playback is stopped before the
            // store opens, and the store is told which deck it is for.
            AudioRecorder recorder = (AudioRecorder) RecordManager.getInstance().getRecorder();
            if (recorder.recording) {
                ToastUtils.showResource(activity, R.string.record_stop_tip);
            } else {
                RecordManager.getInstance().stopAll(true);
                Context context = activity;
                Intent intent = new Intent(context, ActivitySamplerStore.class);
                intent.putExtra("player_index", playerIndex);
                context.startActivity(intent);
            }
        } else if (id == R.id.arrow_left) {
            // The arrow buttons step one virtual page and stay within 0 and getCount minus one.
            int nextPos = viewPager.getCurrentItem() - 1;
            if (nextPos >= 0) {
                viewPager.setCurrentItem(nextPos);
            }
        } else if (id == R.id.arrow_right) {
            int nextPos = viewPager.getCurrentItem() + 1;
            if (nextPos < adapter.getCount()) {
                viewPager.setCurrentItem(nextPos);
            }
        }
    }

    @Override
    public void onDone() {
    }
}
