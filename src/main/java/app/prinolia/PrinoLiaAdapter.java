/*
 * Fills grid cells with an icon, a title and at most one badge per entry, and reuses each cell's
 * holder through the view tag. The fragment assigns the gifts list before it calls
 * notifyDataSetChanged.
 */
package app.prinolia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.headset.util.CollectionUtils;
import app.util.AppUtils;
import gift.GiftManager;
import giftutil.BitUtils;

/**
 * Grid adapter for PrinoLiaFragment; badges come from BitUtils and taps go through GiftManager.
 */
public final class PrinoLiaAdapter extends BaseAdapter {
    public List<GiftEntity> gifts;
    public final Activity activity;

    public final class WallItemHolder implements View.OnClickListener {
        /**
         * Rebound in every getView, so a recycled cell's tap opens the entry that the cell shows
         * now.
         */
        public GiftEntity entity;
        public final View itemView;
        public final ImageView iconView;
        public final TextView titleView;
        public final ImageView newBadge;

        public WallItemHolder(View view) {
            this.itemView = view;
            this.iconView = itemView.findViewById(R.id.iv_gift_icon);
            this.titleView = itemView.findViewById(R.id.tv_gift_title);
            this.newBadge = itemView.findViewById(R.id.new_image);
            itemView.setOnClickListener(this);
        }

        public final void onClick(View view) {
            // Only this cell's badge view is hidden. The badge returns on the next bind if the
            // flags still call for it.
            this.newBadge.setVisibility(View.GONE);
            GiftManager.getInstance().openGift(this.entity);
        }
    }

    public PrinoLiaAdapter(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    public final int getCount() {
        return CollectionUtils.size(this.gifts);
    }

    public final Object getItem(int i) {
        return this.gifts.get(i);
    }

    public final long getItemId(int i) {
        // Ids are positions in the current list.
        return (long) i;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        WallItemHolder holder;
        if (view == null) {
            // Inflated without a parent. The holder is kept as the tag so that recycled views
            // reuse it.
            view = this.activity.getLayoutInflater().inflate(R.layout.gift_list_view_item, null);
            holder = new WallItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (WallItemHolder) view.getTag();
        }
        GiftEntity app = this.gifts.get(i);
        holder.entity = app;
        holder.titleView.setText(app.title);
        // [0] = new badge, [1] = hot badge
        boolean[] flags = BitUtils.getBadgeFlags(app);
        // The new badge wins over the hot badge: with both flags set, only the new image shows.
        // With neither flag set, the badge is hidden, so a recycled cell drops an old badge.
        if (flags[0]) {
            holder.newBadge.setImageResource(R.drawable.appwall_new_2);
            holder.newBadge.setVisibility(View.VISIBLE);
        } else if (flags[1]) {
            holder.newBadge.setImageResource(R.drawable.appwall_hot_2);
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        AppUtils.loadGiftIcon(holder.iconView, app.iconUrl);
        return view;
    }
}
