/*
 * Implements PagerAdapter's object-key contract with ViewHolder instances. instantiateItem returns
 * a holder as the page's key, isViewFromObject matches the holder to its view, and destroyItem
 * takes it back for reuse. Subclasses supply onCreateViewHolder and usually onBindViewHolder. A
 * holder taken from recycled skips creation but is always bound again.
 */
package pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A ViewPager adapter whose pages are view holders: holders are created on demand, bound to their
 * position, kept in {@link #active} while the pager shows them and reused once it drops them.
 */
public abstract class ViewHolderPagerAdapter<VH extends ViewHolderPagerAdapter.ViewHolder> extends PagerAdapter {

    /** A page's view and the position it is bound to. */
    public static class ViewHolder {
        public final View itemView;
        public int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public final ArrayList<ViewHolder> active = new ArrayList<>();
    public final ArrayList<VH> recycled = new ArrayList<>();

    protected abstract VH onCreateViewHolder(ViewGroup container, int position);

    /** Fills a holder for its position; holders are reused, so every field must be set. */
    protected void onBindViewHolder(VH holder, int position) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The last recycled holder is reused, and onCreateViewHolder runs only when none is free;
        // the position passed to it is not where the holder will stay.
        VH holder = recycled.isEmpty() ? onCreateViewHolder(container, position) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        onBindViewHolder(holder, position);
        container.addView(holder.itemView);
        active.add(holder);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        active.remove(holder);
        // The holder keeps its old position until instantiateItem binds it again.
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Comparing the holder's view by identity lets the pager tell which child belongs to which
        // key.
        return object instanceof ViewHolder && ((ViewHolder) object).itemView == view;
    }
}
