/*
 * Binds gift entries to grid cells that hold an icon, a title and a new or hot badge, and reuses
 * each cell's holder through the view tag. A tap hides the badge, raises the entry's open count in
 * memory, writes that count to the gift table on the IO pool and opens the entry's store link,
 * showing a toast if that fails. The gifts list is replaced from outside before
 * notifyDataSetChanged, and getCount treats a null list as empty.
 */
package app.prinolia;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import app.headset.util.MarketUtils;
import app.threads.ExecutorPools;
import app.util.AppUtils;
import database.DatabaseHelper;
import gamedb.GameDBManager;

public final class GiftListAdapter extends BaseAdapter {
    /**
     * Assigned directly by the loading task. getItem and getView assume it is non-null whenever
     * getCount is above zero.
     */
    public List<GiftEntity> gifts;
    public final Activity activity;

    public final class GiftItemHolder implements View.OnClickListener {
        public final View itemView;
        public final ImageView iconView;
        public final TextView titleView;
        public final ImageView newBadge;
        /**
         * Rebound in every getView, so a recycled cell's tap acts on the entry last shown in it.
         */
        public GiftEntity entity;

        public GiftItemHolder(View view) {
            this.itemView = view;
            this.iconView = itemView.findViewById(R.id.iv_gift_icon);
            this.titleView = itemView.findViewById(R.id.tv_gift_title);
            this.newBadge = itemView.findViewById(R.id.new_image);
            itemView.setOnClickListener(this);
        }

        public final void onClick(View view) {
            this.newBadge.setVisibility(View.GONE);
            // openCount rises in memory at once so the badge stays hidden on rebind; the stored count is
            // written in the background.
            this.entity.openCount++;
            GiftListAdapter adapter = GiftListAdapter.this;
            final Activity activity = adapter.activity;
            // store the new click count in the background
            ExecutorPools.getIoPool().execute(new Runnable() {
                public final void run() {
                    GameDBManager instance = GameDBManager.getInstance();
                    GiftEntity app = GiftItemHolder.this.entity;
                    instance.getClass();
                    try {
                        // The database is opened for each write and closed in finally, even when
                        // update throws. Errors are only logged.
                        SQLiteDatabase database = ((DatabaseHelper) instance.dbHelper).openDatabase();
                        ContentValues contentValues = new ContentValues();
                        // The stored value is the in-memory count, so repeated taps write the
                        // latest total.
                        contentValues.put("clicked", Integer.valueOf(app.openCount));
                        // Rows are matched by packageName, not by version.
                        database.update("gift", contentValues, "package = ?", new String[]{app.packageName});
                    } catch (Exception e) {
                        AppUtils.logError("GameDBManager", e);
                    } finally {
                        ((DatabaseHelper) instance.dbHelper).closeDatabase();
                    }
                }
            });
            // The store opens on the UI thread at once, without waiting for the background write.
            if (!MarketUtils.openAppStore(activity, this.entity.url)) {
                Toast.makeText(activity, R.string.gift_open_failed, 0).show();
            }
        }
    }

    @Override
    public int getCount() {
        return this.gifts == null ? 0 : this.gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return this.gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change whenever the list is replaced.
        return (long) i;
    }

    public GiftListAdapter(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        GiftItemHolder holder;
        if (view == null) {
            // Inflated without a parent. The holder is kept as the tag so that recycled views skip
            // the view lookups.
            view = this.activity.getLayoutInflater().inflate(R.layout.gift_list_view_item, null);
            holder = new GiftItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (GiftItemHolder) view.getTag();
        }
        GiftEntity app = this.gifts.get(i);
        holder.entity = app;
        holder.titleView.setText(app.title);
        // The image is chosen before visibility: positions 0-2 get the new image and every other
        // position gets the hot image.
        holder.newBadge.setImageResource(app.position <= 2 ? R.drawable.appwall_new_2 : R.drawable.appwall_hot_2);
        // the badge shows only on unclicked, not installed entries at positions 0-2 and 6-8
        boolean z = (app.openCount != 0 || app.installed || ((app.position < 0 || app.position > 2) && (app.position < 6 || app.position > 8))) ? false : true;
        // Example: position 7, never clicked and not installed, shows the hot image; position 4 shows
        // nothing.
        holder.newBadge.setVisibility(z ? 0 : 8);
        AppUtils.loadGiftIcon(holder.iconView, app.iconUrl);
        return view;
    }
}
