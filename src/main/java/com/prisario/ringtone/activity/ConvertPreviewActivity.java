/*
 * Shows the most recently converted audio files as a list the user can play, expand and act on.
 * The intent's convertNumber sets both how many rows loadAudioData reads from the audio table and
 * the size of the expanded array that records which rows show their action panel. PlayerController
 * is shared state: the activity registers as its listener in initViews and unregisters in
 * onDestroy. Listener callbacks and PreviewAdapter.setSelection send AudioStateEvent payloads so
 * only the play/pause icon of the affected rows is redrawn. Each row's holder routes taps to the
 * player, a rename dialog, RingtoneSetter or the share and open helpers.
 */
package com.prisario.ringtone.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import ui.dialog.PlaybackListener;

import com.prisario.mix.activity.HomeActivity;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.AndroidUtil;

import app.init.AppConfig;

import app.audiodb2.AudioDaoBase;
import app.audiodb2.AudioReader;

import ringtone.dialog.RenameDialog;

import app.ringtone.AudioStateEvent;

import app.util.AppUtils;

import app.common.AudioUtils2;

import app.audio.player.PlayerController;

import audio.ringtone.RingtoneSetter;

import app.headset.util.CollectionUtils;
import app.headset.util.StatusBarUtils;
import app.headset.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConvertPreviewActivity extends BaseActivity implements PlaybackListener {

    public PreviewAdapter adapter;
    /**
     * Stays 0 when the intent is missing or lacks the extra, and then loadAudioData returns null.
     */
    public int convertNumber;
    /**
     * One flag per row, sized to convertNumber. The query is capped at convertNumber rows, so
     * every bound position indexes inside it.
     */
    public boolean[] expanded;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_convert_preview;
    }

    @Override
    public final void initViews(View parent, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            convertNumber = intent.getIntExtra("convertNumber", 0);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.adjustViewHeight(parent.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Clearing first makes the inflated menu replace, rather than add to, any items already on
        // the toolbar.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_home) {
                String[] names = AppConfig.NAMES;
                AndroidUtil.start(this, HomeActivity.class);
                // Home is started and this screen is ended, so back from home does not return
                // here.
                AndroidUtil.end(this);
            } else if (item.getItemId() == R.id.menu_output) {
                // The player is reset before the output list opens, so nothing from this preview
                // keeps playing there.
                PlayerController.getInstance().reset();
                AndroidUtil.start(this, AudioOutputActivity.class);
            }
            return false;
        });
        // Allocated before the adapter is attached, because binding reads expanded[position].
        expanded = new boolean[convertNumber];
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, the payload-only notifyItemChanged calls swap the icon in place
        // instead of running a change animation on the row.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter = new PreviewAdapter());
        loadData();
        // Registered last; the matching removeListener is in onDestroy.
        PlayerController.getInstance().addListener(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PlayerController.getInstance().pause();
        // Without removing the listener, the shared controller would keep calling back into a
        // destroyed activity and its adapter.
        PlayerController.getInstance().removeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground, not only when it is
        // destroyed.
        PlayerController.getInstance().stopPlayer();
    }

    @Override
    public final Object loadAudioData(Object args) {
        AudioDaoBase dao = AudioReader.getInstance();
        Object result = null;
        // With convertNumber 0, no query runs and the null result makes onDataLoaded finish the
        // activity.
        if (convertNumber > 0) {
            List<Audio> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = dao.getDatabase()
                        .rawQuery("select * from audio where (output_type = 6) order by date desc limit " + convertNumber, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        list.add(AudioDaoBase.fromCursor(cursor));
                    }
                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed and the DAO released on every path, including a failed
                // query.
                AppUtils.closeQuietly(cursor);
                dao.release();
            }
            // A failed or empty query still yields an empty list rather than null, so the screen
            // stays open with no rows.
            result = list;
        }
        return result;
    }

    @Override
    public final void onDataLoaded(Object loader, Object data) {
        if (data == null) {
            finish();
            return;
        }
        adapter.items = (List<Audio>) data;
        adapter.notifyDataSetChanged();
        // After the list is replaced, the row of whatever the controller is currently playing is
        // marked again.
        adapter.setSelection(PlayerController.getInstance().getCurrentAudio());
    }

    @Override
    public final void onAudioChanged(Audio audio) {
        adapter.setSelection(audio);
    }

    @Override
    public final void onPlayStateChanged(boolean isPlaying) {
        PlayerController controller = PlayerController.getInstance();
        Audio audio = controller.getCurrentAudio();
        // The player's atStart flag is passed as the event's second argument, which the payload
        // bind reads back as prepared.
        boolean complete = controller.player.atStart;
        if (adapter.getItemCount() > 0) {
            int position = adapter.items.indexOf(audio);
            // Audio not in this list, such as a track started elsewhere, gives -1 and no row
            // update.
            if (position != -1) {
                adapter.notifyItemChanged(position, new AudioStateEvent(true, complete, isPlaying));
            }
        }
    }

    @Override
    public final void onProgressChanged(int progress, int duration) {

    }

    @Override
    public final void onRefresh() {
        loadData();
    }

    public final class PreviewAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
        public List<Audio> items;
        /**
         * -1 means no row is marked. setSelection keeps it pointing at the row last given the
         * selected icon.
         */
        public int selectedPosition = -1;

        @Override
        public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PreviewViewHolder(getLayoutInflater().inflate(R.layout.activity_convert_preview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
            Audio audio = items.get(position);
            holder.audio = audio;
            String title = audio.getTitle();
            holder.titleView.setText(title);
            String info = TimeUtils.formatDuration(holder.audio.durationMs) + " | " +
                    AudioUtils2.formatFileSize(ConvertPreviewActivity.this, holder.audio.fileSize);
            holder.infoView.setText(info);
            // The panel's visibility comes from expanded, so a recycled view shows the state of
            // its new position.
            holder.functionLayout.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
            PlayerController controller = PlayerController.getInstance();
            boolean selected = audio.equals(controller.getCurrentAudio());
            boolean complete = controller.player.atStart;
            boolean playing = controller.isPlaying();
            // The pause icon appears only when this row's audio is current, the player is not at
            // its start and is playing. In every other case the row gets its quality icon.
            int resId = selected && !complete && playing ? R.drawable.vector_main_pause
                    : AppUtils.getQualityIcon(holder.audio);
            holder.imageView.setImageResource(resId);
        }

        @Override
        public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position, @NonNull List<Object> payloads) {
            // A payload bind only recomputes the icon from the event. It leaves title, info and
            // panel untouched.
            if (!payloads.isEmpty()) {
                for (Object object : payloads) {
                    if (object instanceof AudioStateEvent) {
                        AudioStateEvent event = (AudioStateEvent) object;
                        // Same rule as the full bind, but taken from the event's fields instead of
                        // querying the controller.
                        int resId = event.selected && !event.prepared && event.playing ? R.drawable.vector_main_pause
                                : AppUtils.getQualityIcon(holder.audio);
                        holder.imageView.setImageResource(resId);
                    }
                }
            } else {
                // No payload means a full rebind through the two-argument overload.
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        /**
         * Moves the selected mark: the old row is reset, then the row holding the given audio is
         * redrawn with the controller's current state. Both steps are partial updates, so neither
         * runs a full rebind.
         */
        public final void setSelection(Audio audio) {
            Log.d("TAG", "setSelection: " + selectedPosition);
            if (selectedPosition != -1) {
                // The flags (false, true, false) always resolve to the quality icon, clearing the
                // old row's pause icon.
                notifyItemChanged(selectedPosition, new AudioStateEvent(false, true, false));
            }
            if (getItemCount() > 0) {
                // indexOf returns -1 when the audio is absent or null, which skips the update
                // below.
                selectedPosition = items.indexOf(audio);
            }
            if (selectedPosition != -1) {
                PlayerController controller = PlayerController.getInstance();
                boolean complete = controller.player.atStart;
                boolean playing = controller.isPlaying();
                notifyItemChanged(selectedPosition, new AudioStateEvent(true, complete, playing));
            }
        }

    }

    public final class PreviewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView infoView;
        public final ImageView imageView;
        public final View functionLayout;

        /**
         * Reassigned on every bind, so the click handlers always act on the item the row currently
         * shows.
         */
        public Audio audio;

        public PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.title);
            infoView = itemView.findViewById(R.id.info);
            ImageView moreView = itemView.findViewById(R.id.more_view);
            imageView.setOnClickListener(this);
            moreView.setOnClickListener(this);
            functionLayout = itemView.findViewById(R.id.function_layout);
            itemView.findViewById(R.id.rename_image).setOnClickListener(this);
            itemView.findViewById(R.id.open_with_image).setOnClickListener(this);
            itemView.findViewById(R.id.set_call).setOnClickListener(this);
            itemView.findViewById(R.id.set_alarm).setOnClickListener(this);
            itemView.findViewById(R.id.set_notification).setOnClickListener(this);
            itemView.findViewById(R.id.set_share).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.image) {
                // Tapping the current track toggles play/pause. Tapping any other row starts that
                // row's audio.
                if (audio.equals(PlayerController.getInstance().getCurrentAudio())) {
                    PlayerController.getInstance().togglePlay();
                } else {
                    PlayerController.getInstance().playAudio(audio);
                }
            } else if (id == R.id.more_view) {
                int position = getAdapterPosition();
                // The flag is stored per position, not per view, so the panel survives recycling.
                expanded[position] = !expanded[position];
                functionLayout.setVisibility(expanded[position] ? View.VISIBLE : View.GONE);
            } else if (id == R.id.rename_image) {
                RenameDialog dialog = new RenameDialog();
                Bundle bundle = new Bundle();
                // The dialog receives the row's Audio as a parcelable argument under the key it
                // reads.
                bundle.putParcelable("audio", audio);
                dialog.setArguments(bundle);
                dialog.show(ConvertPreviewActivity.this.getSupportFragmentManager(), null);
            } else if (id == R.id.set_call) {
                // Each of the three set_ buttons passes its own type code with the row's mediaId.
                RingtoneSetter.requestRingtone(8, audio.mediaId, ConvertPreviewActivity.this, true);
            } else if (id == R.id.set_alarm) {
                RingtoneSetter.requestRingtone(2, audio.mediaId, ConvertPreviewActivity.this, true);
            } else if (id == R.id.set_notification) {
                RingtoneSetter.requestRingtone(4, audio.mediaId, ConvertPreviewActivity.this, true);
            } else if (id == R.id.set_share) {
                AudioUtils2.shareAudio(ConvertPreviewActivity.this, audio);
            } else if (id == R.id.open_with_image) {
                AudioUtils2.openAudio(ConvertPreviewActivity.this, audio);
            }
        }
    }

}
