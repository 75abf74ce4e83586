/*
 * Shows a single-choice list for either the record source (type 1: microphone, internal audio) or
 * the recording format (type 2: WAV, MP3). It highlights the stored choice and saves a tap as that
 * row's position. onCreateView reads the type argument, loads the saved index from AppPreferences,
 * builds the OptionItem list and the title, and attaches an OptionAdapter. OptionAdapter binds
 * each item and colours the row at selectedIndex. OptionHolder remembers the bound position, so a
 * click writes that index back under the same key and notifies SettingActivity when it is the
 * host. The stored value is the list position, so the order of items must match the saved values.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.SettingActivity;

import java.util.ArrayList;

import app.headset.util.CollectionUtils;
import app.recorder.RecordController;
import app.ui.AppPreferences;
import app.ui.base.ThemedDialogFragment;
import app.viewtag.ViewTagTraverser;
import color.ColorMath;

public class RecordingTypeDialog extends ThemedDialogFragment {
    // 1 = record source, 2 = record format
    public int type = 2;

    public RecyclerView recyclerView;
    public OptionAdapter adapter;
    public ArrayList items;
    public int selectedIndex = -1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, and type 0 matches no branch below. That
            // leaves the list empty, selectedIndex at -1 and the title hidden.
            type = arguments.getInt("type");
        }

        if (type == 1) {
            // The saved value is a row index. If nothing is stored, the record source defaults to
            // RecordController.internalAudioSupported and the format to 1, the MP3 row.
            selectedIndex = AppPreferences.getInstance().getInt("key_record_type", RecordController.internalAudioSupported);
        } else if (type == 2) {
            selectedIndex = AppPreferences.getInstance().getInt("key_record_format", 1);
        } else {
            selectedIndex = -1;
        }

        items = new ArrayList<>();
        if (type == 1) {
            items.add(new OptionItem(R.string.microphone));
            items.add(new OptionItem(R.string.internal_audio));
        } else if (type == 2) {
            items.add(new OptionItem(R.string.pref_recording_format_wav));
            items.add(new OptionItem(R.string.pref_recording_format_mp3));
        }

        View view = inflater.inflate(R.layout.dialog_common_list, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        String titleString = null;
        if (type == 1) {
            titleString = getString(R.string.pref_record_type);
        } else if (type == 2) {
            titleString = getString(R.string.pref_recording_format);
        }
        if (titleString != null) {
            titleView.setText(titleString);
        } else {
            titleView.setVisibility(View.GONE);
        }
        this.adapter = new OptionAdapter(inflater);
        // Ids equal positions, which stays valid because items is built once here and never
        // changes afterwards.
        this.adapter.setHasStableIds(true);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    /**
     * Binds OptionItem rows. Colours are read once at construction, so a theme change during the
     * dialog's life is not picked up until a new adapter is built.
     */
    public final class OptionAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public final int selectedColor;
        public final int normalColor;
        public final int normalSummaryColor;

        public OptionAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            androidx.work.j_2 theme = ViewTagTraverser.getInstance().getProvider();
            this.selectedColor = theme.o();
            this.normalColor = theme.h();
            // The summary colour is the value of theme.h() passed through ColorMath.withAlpha with
            // 128.
            this.normalSummaryColor = ColorMath.withAlpha(theme.h(), 128);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = this.inflater.inflate(R.layout.dialog_common_list_item, parent, false);
            return new OptionHolder(v);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OptionHolder viewHolder = (OptionHolder) holder;
            ViewTagTraverser deepTraverser = ViewTagTraverser.getInstance();
            // Tags are traversed again on every bind with the dialog as context. The holder
            // constructor does the same with null.
            deepTraverser.traverseTags(viewHolder.itemView, deepTraverser.getProvider(), RecordingTypeDialog.this);
            OptionItem bean = (OptionItem) RecordingTypeDialog.this.items.get(position);
            // Stored so a later click persists the row this holder currently shows, even after it
            // has been recycled.
            viewHolder.position = position;
            viewHolder.titleView.setText(bean.titleRes);
            // OptionItem's only constructor leaves summary null, so with the items built here the
            // summary view is always hidden.
            String summaryString = bean.summary;
            if (summaryString != null) {
                viewHolder.summaryView.setVisibility(View.VISIBLE);
                viewHolder.summaryView.setText(summaryString);
            } else {
                viewHolder.summaryView.setVisibility(View.GONE);
            }
            // For example, with format 1 stored, the MP3 row gets selectedColor and the WAV row
            // the normal colours.
            if (position == RecordingTypeDialog.this.selectedIndex) {
                viewHolder.titleView.setTextColor(adapter.selectedColor);
                viewHolder.summaryView.setTextColor(adapter.selectedColor);
            } else {
                viewHolder.titleView.setTextColor(adapter.normalColor);
                viewHolder.summaryView.setTextColor(adapter.normalSummaryColor);
            }
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.size(RecordingTypeDialog.this.items);
        }
    }

    public final class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;

        public final TextView titleView;
        public final TextView summaryView;

        public OptionHolder(View itemView) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.summaryView = (TextView) itemView.findViewById(R.id.summary);

            itemView.setOnClickListener(this);
            ViewTagTraverser deepTraverser = ViewTagTraverser.getInstance();
            deepTraverser.traverseTags(itemView, deepTraverser.getProvider(), null);
        }

        @Override
        public final void onClick(View v) {
            // Dismisses first, then writes the preference and notifies the host.
            RecordingTypeDialog.this.dismiss();
            if (type == 1) {
                // The argument order is value first, then key. The position written is the index
                // that onCreateView reads back as selectedIndex.
                AppPreferences.getInstance().putInt(this.position, "key_record_type");
            } else if (type == 2) {
                AppPreferences.getInstance().putInt(this.position, "key_record_format");
            }
            // Only SettingActivity is told about the change; other hosts just get the stored
            // preference.
            if (RecordingTypeDialog.this.activity instanceof SettingActivity) {
                ((SettingActivity) RecordingTypeDialog.this.activity).updateRecordTips(type, position);
            }
        }
    }

    public static final class OptionItem {
        public final int titleRes;
        public final String summary;

        public OptionItem(int titleRes) {
            this.titleRes = titleRes;
            summary = null;
        }
    }
}
