/*
 * Shows a list of AudioItemSet entries as RecyclerView rows, with fast-scroll section labels.
 * onCreateViewHolder inflates each row, and AudioSetViewHolder caches its views and handles clicks
 * on both the row and its menu button. onBindViewHolder picks a fallback drawable from the set id
 * and builds an album-art content URI for ids -2 and -3. It then fills in the title, the optional
 * description and the track count. The items list and clickListener are public fields that the
 * caller assigns. Clicks are passed to clickListener together with the adapter position and the
 * set bound to that row.
 */
package app.sampler;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItemSet;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.List;

import app.util.AppUtils;
import ui.listener.ItemStateListener;
import app.headset.util.CollectionUtils;
import app.headset.util.FileUtils;
import app.headset.util.ViewUtils;

public final class AudioSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * When this is null, clicks on the row or the menu button do nothing.
     */
    public ItemStateListener<AudioItemSet> clickListener;
    /**
     * The list is read directly on every bind and count. After replacing or changing it, the
     * caller must send a RecyclerView notify call before the rows redraw.
     */
    public List<AudioItemSet> items;
    public final BaseActivity activity;
    public final LayoutInflater inflater;

    public AudioSetAdapter(BaseActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public String getSectionName(int position) {
        // The section label is the set's cover path. An out-of-range position or a null cover path
        // gives an empty string; for example, position 5 in a 3-item list returns "".
        String name = "";
        if (!CollectionUtils.isIndexOutOfBounds(position, items)) {
            String coverPath = items.get(position).getCoverPath();
            if (coverPath == null) {
                coverPath = name;
            }
            name = coverPath;
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioSetViewHolder viewHolder = (AudioSetViewHolder) holder;
        AudioItemSet itemSet = items.get(position);
        viewHolder.audioSet = itemSet;
        // Any set id that no case below matches, such as 0 or -5, keeps this music drawable.
        int coverRes = R.drawable.vector_default_music;
        switch (itemSet.getSetId()) {
            case -2:
                coverRes = R.drawable.vector_default_album;
                break;
            case -3:
                coverRes = R.drawable.vector_default_artist;
                break;
            case -6:
                coverRes = R.drawable.vector_default_list;
                break;
            case -4: {
                coverRes = R.drawable.vector_default_folder;
                String path = itemSet.getDescription();
                if (path != null) {
                    // Lazily cache the primary external storage path
                    if (FileUtils.sExternalStoragePath == null) {
                        synchronized (FileUtils.sLock) {
                            // This second check runs under the lock, so a thread that waited on
                            // the lock does not overwrite a value another thread has already
                            // stored.
                            if (FileUtils.sExternalStoragePath == null) {
                                FileUtils.sExternalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                            }
                        }
                    }
                    String externalPath = FileUtils.sExternalStoragePath;
                    // Folders outside the primary storage on removable media get the SD card icon
                    if (externalPath != null && !path.startsWith(externalPath)) {
                        boolean removable;
                        try {
                            removable = Environment.isExternalStorageRemovable(new File(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                            removable = false;
                        }
                        if (removable) {
                            coverRes = R.drawable.vector_default_folder_sd;
                        }
                    }
                }
                break;
            }
        }
        String coverPath = "";
        // Only ids -2 and -3 get a URI. For every other id the path stays empty, and only coverRes
        // is passed to the loader.
        switch (itemSet.getSetId()) {
            case -2:
            case -3:
                coverPath = "content://media/external/audio/albumart/" + itemSet.getCreatedTime();
                break;
        }
        AppUtils.loadImageInto(viewHolder.albumImage, coverPath, coverRes);
        viewHolder.titleView.setText(itemSet.getTitle());
        // The description is both the second text line and, for id -4, the folder path checked
        // above. When it is null the line is removed from the layout instead of showing empty
        // text.
        if (itemSet.getDescription() != null) {
            viewHolder.artistView.setVisibility(View.VISIBLE);
            viewHolder.artistView.setText(itemSet.getDescription());
        } else viewHolder.artistView.setVisibility(View.GONE);
        int count = itemSet.getItemCount();
        // A count of exactly 1 uses the singular string. Counts of 0 or 2 and above use the plural
        // one, giving for example "0 tracks" followed by the localized word.
        viewHolder.countView.setText(count + " " + activity.getString(count == 1 ? R.string.track : R.string.tracks));
        ViewUtils.setGoneOrVisible(viewHolder.menuButton, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioSetViewHolder(inflater.inflate(R.layout.fragment_audio_set_item, parent, false));
    }

    public final class AudioSetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView albumImage;
        public final ImageView menuButton;
        public final TextView titleView;
        public final TextView artistView;
        public final TextView countView;
        public AudioItemSet audioSet;

        public AudioSetViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.music_item_album);
            menuButton = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            countView = itemView.findViewById(R.id.music_item_count);
            // The row and the menu button share one onClick. The receiver can tell them apart by
            // the view it is passed.
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out again. audioSet is whichever set this holder was last bound to.
            if (clickListener != null)
                clickListener.onViewStateChanged(v, getAdapterPosition(), audioSet);
        }
    }
}
