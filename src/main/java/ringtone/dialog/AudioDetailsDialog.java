/*
 * Shows a read-only summary of one audio file in rows of title and value: name with extension,
 * format, size, duration and path. The audio comes from the "audio" argument, and the OK button
 * only dismisses the dialog.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;

import app.common.AudioUtils2;
import ui.dialog.ThemedDialog;
import app.headset.util.FileUtils;
import app.headset.util.TimeUtils;

public class AudioDetailsDialog extends ThemedDialog implements View.OnClickListener {
    /**
     * Fills one row layout. The row must contain views with ids name and content: the title is set
     * from a string resource and the value from plain text.
     */
    public static void setDetailRow(View detailRow, int titleResId, String content) {
        TextView title = detailRow.findViewById(R.id.name);
        TextView contentText = detailRow.findViewById(R.id.content);
        title.setText(titleResId);
        contentText.setText(content);
    }

    public Audio audio;

    @Override
    public final void onClick(View v) {
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing bundle and a missing parcel both end with the default audio from
        // Audio.createDefault, so the rows below never read fields of a null audio.
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = arguments.getParcelable("audio");
        }
        if (audio == null) {
            audio = Audio.createDefault();
        }
        View contentView = inflater.inflate(R.layout.dialog_details, container, false);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        setDetailRow(contentView.findViewById(R.id.item_title), R.string.music_name, audio.getNameWithExtension());
        // The format is the extension of filePath.
        setDetailRow(contentView.findViewById(R.id.item_format), R.string.music_form, FileUtils.getExtension(audio.filePath, false));
        // Size is formatted with the dialog's activity as context, and duration is formatted from
        // the durationMs field.
        setDetailRow(contentView.findViewById(R.id.item_size), R.string.music_size, AudioUtils2.formatFileSize(activity, audio.fileSize));
        setDetailRow(contentView.findViewById(R.id.item_time), R.string.music_duration, TimeUtils.formatDuration(audio.durationMs));
        setDetailRow(contentView.findViewById(R.id.item_path), R.string.music_path, audio.filePath);
        return contentView;
    }
}
