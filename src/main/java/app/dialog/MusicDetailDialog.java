/*
 * Read-only detail sheet for one AudioItem passed in the "audioItem" argument. It shows title,
 * album, artist, path, formatted duration, size and the date added, and both buttons only dismiss.
 * handleTag recolors views tagged "dialogContentMessage" for the active theme and passes other
 * tags to the base class.
 */
package app.dialog;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.j_2;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.TimeUtils;
import app.theme.DarkThemeSkin;
import app.ui.base.ThemedDialogFragment;
import com.prisario.mix.data.AudioItem;

public class MusicDetailDialog extends ThemedDialogFragment implements View.OnClickListener{

    /**
     * Must arrive through the arguments, because onCreateView reads its fields without a null
     * check.
     */
    public AudioItem audioItem;

    @Override
    public final void onClick(View v) {
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getArguments()!=null){
            audioItem=getArguments().getParcelable("audioItem");
        }
        View view=inflater.inflate(R.layout.dialog_music_detail, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView editName=(TextView)view.findViewById(R.id.music_edit_name);
        TextView editAlbum=(TextView)view.findViewById(R.id.music_edit_album);
        TextView editArtist=(TextView)view.findViewById(R.id.music_edit_artist);

        editName.setText(audioItem.title);
        editAlbum.setText(audioItem.albumName);
        editArtist.setText(audioItem.artist);

        ((TextView)view.findViewById(R.id.tv_music_detail_path)).setText(audioItem.filePath);

        TextView tv_music_detail_duration = (TextView)view.findViewById(R.id.tv_music_detail_duration);
        long durationMs = audioItem.durationMs;
        // A duration of 1 ms or less shows "00:00", and anything else under a second shows
        // "00:01", so a short clip never reads as empty.
        if(durationMs <=1){
            tv_music_detail_duration.setText("00:00");
        }else if(durationMs < 1000){
            tv_music_detail_duration.setText("00:01");
        }else {

            // Whole seconds are split into hours, minutes and seconds; hours appear only when
            // non-zero and are not padded. For example, 3725000 ms gives 3725 s, so 5 s and 62
            // min, which become 2 min and 1 h, shown as "1:02:05". 65000 ms gives "01:05".
            long second = durationMs / 1000;
            long second_a = second % 60;
            long minuteTemp = second / 60;
            long minute = minuteTemp % 60;
            long hour = minuteTemp / 60;

            StringBuilder sb = new StringBuilder();
            if (hour > 0) {
                sb.append(hour).append(":");
            }
            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute);
            sb.append(":");
            if (second_a < 10) {
                sb.append("0");
            }
            sb.append(second_a);

            tv_music_detail_duration.setText(sb.toString());
        }
        ((TextView)view.findViewById(R.id.tv_music_detail_size)).setText(Formatter.formatFileSize(getActivity(), audioItem.fileSize));

        ((TextView)view.findViewById(R.id.tv_music_detail_date)).setText(TimeUtils.formatDate(audioItem.dateAdded
              , "yyyy-MM-dd HH:mm"));
        return view;
    }

    @Override
    public final boolean handleTag(View view, j_2 theme, Object tag) {
        if ("dialogContentMessage".equals(tag)) {
            if (view instanceof TextView) {
                TextView v = (TextView) view;
                // The dark skin gets translucent white text and other themes dark grey. Returning
                // true marks the tag handled, so the base handler is not called for it.
                v.setTextColor(theme instanceof DarkThemeSkin ? 0xCCFFFFFF : 0xFF303030);
            }
            return true;
        }
        return super.handleTag(view, theme, tag);
    }
}
