/*
 * Lists audio items for picking: tapping a row toggles it in checkedItems. Items already in
 * existingItems show an exist marker, never show as checked, and are disabled. The host fills and
 * reads both sets through the public fields, while the adapter itself only reads existingItems.
 * After each toggle the row redraws its state and reports the change, with its position, to the
 * listener.
 */
package app.sampler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.headset.util.CollectionUtils;
import app.headset.util.TimeUtils;
import app.headset.util.ViewUtils;
import app.util.AppUtils;
import ui.UiUtils;
import ui.listener.ItemStateListener;

import java.util.LinkedHashSet;
import java.util.List;

public final class AudioSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    public final LayoutInflater inflater;
    /**
     * Insertion-ordered sets, so checkedItems keeps the order in which rows were ticked;
     * membership relies on AudioItem's equals and hashCode.
     */
    public final LinkedHashSet existingItems;
    public final LinkedHashSet checkedItems;
    public ItemStateListener<AudioItem> listener;
    public List<AudioItem> items;

    public AudioSelectAdapter(BaseActivity activity) {
        this.existingItems = new LinkedHashSet<>();
        this.checkedItems = new LinkedHashSet<>();
        this.inflater = activity.getLayoutInflater();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectViewHolder(inflater.inflate(R.layout.activity_audio_item_select_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position, @NonNull List<Object> payloads) {
        // The "updateState" payload redraws only the markers; other payloads go to the base class
        // for a full bind.
        if (payloads.contains("updateState")) {
            SelectViewHolder holder = (SelectViewHolder) rawHolder;
            holder.updateSelectionState();
        } else {
            super.onBindViewHolder(rawHolder, position, payloads);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder rawHolder, int position) {
        SelectViewHolder holder = (SelectViewHolder) rawHolder;
        AudioItem audioItem = items.get(position);
        holder.audioItem = audioItem;
        String albumArtUrl = AppUtils.getAlbumArtUrl(audioItem);
        AppUtils.loadImageInto(holder.albumImage, albumArtUrl, R.drawable.vector_default_music);
        // Titles and artists are shown without keyword highlighting, unlike the main audio list.
        holder.titleView.setText(audioItem.title);
        holder.artistView.setText(audioItem.artist);
        holder.desView.setText(TimeUtils.formatDuration(audioItem.durationMs));
        if (audioItem.bpm > 0) {
            holder.bpmView.setVisibility(View.VISIBLE);
            holder.bpmView.setText(UiUtils.formatFloat(audioItem.bpm));
        } else {
            holder.bpmView.setVisibility(View.GONE);
        }
        holder.updateSelectionState();
    }

    @Override
    public final int getItemCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public final String getSectionName(int position) {
        String section = "";
        if (!CollectionUtils.isIndexOutOfBounds(position, items)) {
            String name = items.get(position).lyrics;
            if (name != null) {
                section = name;
            }
        }
        return section;
    }

    public final class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AudioItem audioItem;
        public final ImageView albumImage;
        public final TextView titleView;
        public final TextView artistView;
        public final TextView desView;
        public final TextView bpmView;
        public final ImageView selectImage;
        public final ImageView existImage;

        public SelectViewHolder(View v) {
            super(v);
            this.albumImage = v.findViewById(R.id.music_item_album);
            ImageView menuButton = v.findViewById(R.id.music_item_menu);
            this.titleView = v.findViewById(R.id.music_item_title);
            this.artistView = v.findViewById(R.id.music_item_artist);
            this.desView = v.findViewById(R.id.music_item_des);
            this.bpmView = v.findViewById(R.id.music_item_bpm);
            this.selectImage = v.findViewById(R.id.music_item_image_select);
            this.existImage = v.findViewById(R.id.music_item_image_exist);
            // The menu is always hidden here, leaving the whole row as the only click target.
            menuButton.setVisibility(View.GONE);
            this.itemView.setOnClickListener(this);
        }

        public final void updateSelectionState() {
            boolean isSelected = checkedItems.contains(audioItem);
            boolean exists = existingItems.contains(audioItem);
            ViewUtils.setGoneOrVisible(existImage, !exists);
            // The check mark needs the item to be checked and not already existing, so an existing
            // item never shows it even when it is in checkedItems.
            ViewUtils.setGoneOrVisible(selectImage, !isSelected || exists);
            // A disabled row does not deliver clicks to onClick, so existing items cannot be
            // toggled from the list.
            itemView.setEnabled(!exists);
        }

        @Override
        public final void onClick(final View view) {
            // remove returns false when the item was absent, and then it is added, so each tap
            // flips membership.
            boolean removed = checkedItems.remove(audioItem);
            if (!removed) {
                checkedItems.add(audioItem);
            }
            updateSelectionState();
            if (AudioSelectAdapter.this.listener != null) {
                // Notifies after the row is redrawn, passing the clicked view, the current adapter
                // position and the item.
                AudioSelectAdapter.this.listener.onViewStateChanged(view, getAdapterPosition(), audioItem);
            }
        }
    }
}
