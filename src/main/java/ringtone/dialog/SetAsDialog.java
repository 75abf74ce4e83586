/*
 * Lets the user choose how one audio item is applied (ringtone, notification, alarm or music) from
 * a single-choice list, then passes the choice to RingtoneSetter. The initial selection comes from
 * the audio's year field. OptionAdapter binds the four option strings, and each OptionHolder click
 * moves selectedIndex and redraws the list. OK maps the index back to a type code and requests the
 * change with the item's media id.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.CollectionUtils;
import app.viewtag.ViewTagScanner;
import audio.ringtone.RingtoneSetter;
import ui.dialog.ThemedDialog;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

public class SetAsDialog extends ThemedDialog implements View.OnClickListener {

    public Audio audio;
    public ArrayList options;
    public OptionAdapter adapter;
    /**
     * Row 0..3 of the checked option; the adapter, the holders and the OK handler all read or
     * write it.
     */
    public int selectedIndex = -1;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = arguments.getParcelable("audio");
        }
        if (audio == null) {
            audio = Audio.createDefault();
        }
        View layout = inflater.inflate(R.layout.dialog_senior, container, false);
        layout.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        layout.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        ((TextView) layout.findViewById(R.id.title)).setText(audio.getNameWithExtension());
        // Year codes 8, 4 and 2 preselect rows 0, 1 and 2; any other value, including 0, selects
        // the last row.
        if (audio.year == 8) {
            selectedIndex = 0;
        } else if (audio.year == 4) {
            selectedIndex = 1;
        } else if (audio.year == 2) {
            selectedIndex = 2;
        } else {
            selectedIndex = 3;
        }
        // This order must match the index-to-code mapping in onClick and the preselection above.
        options = new ArrayList();
        options.add(R.string.set_ringtone);
        options.add(R.string.set_notifaction);
        options.add(R.string.set_alarm);
        options.add(R.string.set_music);
        adapter = new OptionAdapter(inflater);
        adapter.setHasStableIds(true);
        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        return layout;
    }

    @Override
    public final void onClick(View v) {
        // Both buttons dismiss, but only OK sends the request.
        dismiss();
        if (v.getId() == R.id.dialog_button_ok) {
            // The inverse of the preselection: rows 0, 1, 2 and 3 become codes 8, 4, 2 and 1, so
            // choosing the alarm row sends 2.
            RingtoneSetter.requestRingtone(selectedIndex == 0 ? 8 : selectedIndex == 1 ? 4 : selectedIndex == 2 ? 2 : 1, audio.mediaId, this.activity, false);
        }
    }

    public final class OptionAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;

        public OptionAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(options);
        }

        /**
         * The position doubles as the stable id that setHasStableIds relies on; the option list is
         * filled once in onCreateView.
         */
        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            OptionHolder optionHolder = (OptionHolder) viewHolder;
            ViewTagScanner scanner = ViewTagScanner.getInstance();
            // Applies the current theme provider's tags to the reused row before binding.
            scanner.traverseTags(optionHolder.itemView, scanner.getProvider(), null);
            Integer num = (Integer) options.get(i);
            // Records which row this holder shows, so its click handler knows which index to
            // select.
            optionHolder.position = i;
            optionHolder.titleText.setText(num);
            optionHolder.checkBox.setSelected(selectedIndex == i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new OptionHolder(inflater.inflate(R.layout.dialog_senior_item, viewGroup, false));
        }
    }

    public final class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView checkBox;
        public int position;
        public final TextView titleText;

        public OptionHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.title);
            this.checkBox = (ImageView) view.findViewById(R.id.checkbox);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            selectedIndex = position;
            // A full refresh, so the previously checked row also loses its selected state.
            adapter.notifyDataSetChanged();
        }
    }
}
