/*
 * Pager adapter that reuses page views. destroyItem detaches a holder's view and parks the holder
 * in recycled, and instantiateItem reuses the first parked holder before inflating a new one, then
 * binds it to the page for its position and tracks it in active. Page data (pages, pageCount,
 * inflater, outer) is read through SamplesPanel.SamplePagerAdapter casts of this adapter, so these
 * methods work on that adapter type.
 */
package a9;

import app.util.AppUtils;

import android.view.View;
import android.view.ViewGroup;

import audio.dj.mixer.music.mixer.R;

import java.util.LinkedList;

import app.mixer.panel.SamplesPanel;

public abstract class RecyclingPagerAdapter extends r1.a_2 {
    public final LinkedList recycled = new LinkedList();
    public final LinkedList active = new LinkedList();

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((RecyclingPagerAdapter.ViewHolder) object).itemView;
    }

    @Override
    public final int getItemPosition(Object object) {
        RecyclingPagerAdapter.ViewHolder holder = (RecyclingPagerAdapter.ViewHolder) object;
        // Returns -1 only while the holder still shows the page its position maps to, and -2
        // otherwise. Positions wrap around the page list: with 3 pages, position 7 maps to page 7
        // % 3 = 1.
        if (((SamplesPanel.SamplePagerAdapter) this).pageCount != 0 && holder.position < ((SamplesPanel.SamplePagerAdapter) this).pageCount &&
                AppUtils.equalsNullable(((SamplesPanel.SamplePagerAdapter) this).pages.get(holder.position % ((SamplesPanel.SamplePagerAdapter) this).pages.size()), ((SamplesPanel.SampleHolder) holder).page)) {
            return -1;
        }
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        RecyclingPagerAdapter.ViewHolder holder;
        if (!this.recycled.isEmpty()) {
            // Taking from the front and appending in destroyItem reuses the oldest parked holder
            // first.
            holder = (RecyclingPagerAdapter.ViewHolder) this.recycled.remove(0);
        } else {
            // Inflated with attachToRoot false because container.addView below attaches the view.
            holder = ((SamplesPanel.SamplePagerAdapter) this).outer.new SampleHolder(((SamplesPanel.SamplePagerAdapter) this).inflater.inflate(R.layout.activity_main_tool_samples_layout_item_9, container, false));
        }
        holder.position = position;
        ((SamplesPanel.SampleHolder) holder).bindPage(((SamplesPanel.SamplePagerAdapter) this).pages.get(position % ((SamplesPanel.SamplePagerAdapter) this).pages.size()));

        container.addView(holder.itemView);
        active.add(holder);
        return holder;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        RecyclingPagerAdapter.ViewHolder holder = (RecyclingPagerAdapter.ViewHolder) object;
        // The view is detached here, so it has no parent when a later instantiateItem adds it
        // again.
        container.removeView(holder.itemView);
        this.active.remove(holder);
        this.recycled.add(holder);
    }

    public static class ViewHolder {
        public final View itemView;
        public int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
