/*
 * Collects a file name and a ring type for the current trim, then saves it. On creation the
 * arguments supply the audio and the fade flag, which fix the file suffix, and onRingTypeSelected
 * proposes a default name not yet used in the output directory. Pressing OK checks the name, then
 * reads the trim activity's markers, mode, fades and effect state. It either hands a source list
 * to RenderProgressDialog or submits a RecordTask directly. The ring type menu calls back into
 * onRingTypeSelected to change the type and regenerate the name.
 */
package ringtone.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import app.audio.player.Clipboard;
import app.audio.player.RingtoneTaskManager;
import app.headset.util.EditTextUtils;
import app.headset.util.FileUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.ToastUtils;
import text.StringUtils;
import app.ui.FileNameFilters;
import app.viewtag.ViewTagScanner;
import app.storage.BitUtils;
import sound.AudioClip;
import app.wave.SoundFile;
import ringtone.menu.RingTypeMenu;
import ui.dialog.ThemedDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;

import java.io.File;
import java.util.ArrayList;

public class SaveClipDialog extends ThemedDialog implements View.OnClickListener, RingTypeMenu.RingTypeCallback {

    public Audio audio;
    public EditText fileNameField;
    public int audioType = 8; // 默认铃声
    /**
     * Set from the "enableFade" argument; when true the output uses an .mp3 suffix whatever the
     * source extension is.
     */
    public boolean enableFade;
    /**
     * Suffix including the dot, used both for the existence check on OK and for probing default
     * names.
     */
    public String fileSuffix;
    public TextView ringtoneTypeView;

    @Override
    public final int getDialogWidth(Configuration configuration) {
        return -1;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = arguments.getParcelable("audio");
            enableFade = arguments.getBoolean("enableFade");
        }
        // Fallback so later reads of audio.title and audio.filePath do not hit null when the
        // dialog is created without arguments.
        if (audio == null) {
            audio = Audio.createDefault();
        }
        View layout = inflater.inflate(R.layout.dialog_save_clip, container, false);
        layout.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        layout.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        fileNameField = (EditText) layout.findViewById(R.id.save_edit);
        EditTextUtils.limitLength(fileNameField, 100);
        FileNameFilters.addFileNameFilter(fileNameField);
        ringtoneTypeView = (TextView) layout.findViewById(R.id.ringtone_type);
        ringtoneTypeView.setOnClickListener(this);
        // Must be assigned before the next call, because onRingTypeSelected appends fileSuffix
        // when probing for existing files.
        fileSuffix = enableFade ? ".mp3" : FileUtils.getExtension(audio.filePath, true);
        // Starts with type 8 and its label, which also fills fileNameField with a default name;
        // the fields above must already be set because that method uses them.
        onRingTypeSelected(8, R.string.ring_type_0);
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(fileNameField, this.activity);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View saveLayout = view.findViewById(R.id.save_layout);
        saveLayout.setBackground(ViewTagScanner.getInstance().getProvider().getDialogBackground());
        // Touches outside save_layout's position and measured size dismiss the dialog and are
        // consumed. Touches inside return false so the child views handle them.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getX() < saveLayout.getX() || event.getY() < saveLayout.getY() || event.getX() > saveLayout.getX() + saveLayout.getMeasuredWidth() || event.getY() > saveLayout.getY() + saveLayout.getMeasuredHeight()) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public Drawable createBackground() {
        // Transparent so the root area around save_layout shows through; the visible background is
        // set on save_layout in onViewCreated.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            String fileName = EditTextUtils.getTrimmedText(fileNameField, false);
            if (TextUtils.isEmpty(fileName)) {
                ToastUtils.showResource(this.activity, R.string.filename_null);
                return;
            }
            // Rejects a name whose output path already exists, for example output dir + "clip" +
            // ".mp3". The check uses the trimmed name before any "?" replacement.
            if (FileUtils.exists2(BitUtils.getOutputDir() + fileName + this.fileSuffix)) {
                ToastUtils.showOnMain(this.activity, 1, this.activity.getResources().getString(R.string.file_exists));
                return;
            }
            BActivity host = this.activity;
            // Saving happens only under AudioTrimActivity; for any other host, OK just dismisses.
            if (host instanceof AudioTrimActivity) {
                AudioTrimActivity trimActivity = (AudioTrimActivity) host;
                int type = this.audioType;
                // Question marks become underscores in the name handed to the renderer or the
                // task.
                if (!TextUtils.isEmpty(fileName)) {
                    fileName = fileName.replace("?", "_");
                }
                Clipboard clipboard = Clipboard.getInstance();
                float fadeIn = trimActivity.fadeIn;
                float fadeOut = trimActivity.fadeOut;
                float volume = trimActivity.volume;
                float speed = trimActivity.speed;
                SoundFile soundFile = trimActivity.waveView.getSoundFile();
                int duration = trimActivity.audio.durationMs;
                int leftClipPosition = trimActivity.waveView.getLeftClipPosition();
                int rightClipPosition = trimActivity.waveView.getRightClipPosition();
                int currentMode = trimActivity.modeView.getCurrentMode();
                boolean hasEffect = trimActivity.playController.loudness.getEnabled();
                // Without a SoundFile there is nothing to cut, so a toast is shown and the dialog
                // still dismisses below.
                if (soundFile == null) {
                    ToastUtils.showResource(trimActivity, R.string.invalid_file);
                } else {
                    ArrayList clips = clipboard.items;
                    // fades, effects, volume or speed changes need re-encoding
                    if (currentMode == 1 && (fadeIn > 0.0F || fadeOut > 0.0F) || hasEffect || volume != 1.0F || speed != 1.0F) {
                        ArrayList<AudioSource> sourceList;
                        // Mode 3 builds an insert: the source up to the right marker, then every
                        // clipboard clip by start frame and length, then the rest of the source
                        // from the right marker to its end.
                        if (currentMode == 3) {
                            String path = soundFile.getPath();
                            sourceList = new ArrayList<>();
                            sourceList.add(new AudioSource(path, 0, rightClipPosition));
                            for (AudioClip clip : (ArrayList<AudioClip>) clips) {
                                sourceList.add(new AudioSource(clip.soundFile.getPath(), clip.startFrame, clip.length));
                            }
                            sourceList.add(new AudioSource(path, rightClipPosition, duration - rightClipPosition));
                        } else {
                            String path = soundFile.getPath();
                            // Mode 1 keeps only the span between the markers. Other modes drop
                            // that span and join the part before the left marker to the part after
                            // the right one. For example, duration 10000 with markers 2000 and
                            // 5000 gives (0, 2000) and (5000, 5000).
                            boolean keepSelection = currentMode == 1;
                            sourceList = new ArrayList<>();
                            AudioSource source;
                            if (keepSelection) {
                                source = new AudioSource(path, leftClipPosition, rightClipPosition - leftClipPosition);
                            } else {
                                sourceList.add(new AudioSource(path, 0, leftClipPosition));
                                source = new AudioSource(path, rightClipPosition, duration - rightClipPosition);
                            }
                            sourceList.add(source);
                        }
                        // The renderer gets the pieces plus fades, volume, speed and type through
                        // its arguments and is shown on the activity's fragment manager.
                        RenderProgressDialog processDialog = new RenderProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("sourceList", sourceList);
                        bundle.putString("fileName", fileName);
                        bundle.putFloat("fadeIn", fadeIn);
                        bundle.putFloat("fadeOut", fadeOut);
                        bundle.putFloat("volume", volume);
                        bundle.putFloat("speed", speed);
                        bundle.putInt("audioType", type);
                        processDialog.setArguments(bundle);
                        processDialog.show(trimActivity.getSupportFragmentManager(), null);
                    } else {
                        RingtoneTaskManager.RecordTask task = new RingtoneTaskManager.RecordTask();
                        // Copies the clipboard list into the task rather than passing the
                        // clipboard's own list.
                        task.clips = new ArrayList<>(clips);
                        task.source = soundFile;
                        task.startTime = duration;
                        task.endTime = leftClipPosition;
                        task.fadeDuration = rightClipPosition;
                        task.sampleRate = currentMode;
                        task.name = fileName;
                        task.channels = type;
                        RingtoneTaskManager.getInstance().submit(trimActivity, task);
                    }
                }
                // Stores a start timestamp only when mode 1 has a fade or a volume other than 1,
                // and 0 otherwise; it rereads the activity fields rather than using the locals.
                trimActivity.renderStartTime = trimActivity.modeView.getCurrentMode() == 1
                        && (trimActivity.fadeIn > 0.0F || trimActivity.fadeOut > 0.0F || trimActivity.volume != 1.0F) ? System.currentTimeMillis()
                        : 0L;
            }
        } else if (id == R.id.ringtone_type) {
            // The ring type button opens the menu and returns early, so the dialog stays open.
            KeyboardUtils.hideKeyboard(fileNameField, this.activity);
            new RingTypeMenu(this.activity, this).show2(v);
            return;
        } else if (id != R.id.dialog_button_cancel) {
            return;
        }
        // Reached by cancel, and by OK after either save path, the invalid-file toast or a host
        // that is not the trim screen. The two name checks return before this line and keep the
        // dialog open.
        dismiss();
    }

    /**
     * 更新ringtone类型和默认文件名
     */
    @Override
    public final void onRingTypeSelected(int type, int typeResId) {
        this.audioType = type;
        ringtoneTypeView.setText(typeResId);

        String dirPath = BitUtils.getOutputDir();

        String title = audio.title;
        String cleanTitle = "";
        if (title != null) {
            try {
                // Strips characters not allowed in file names: square brackets, backslash, slash,
                // colon, asterisk, question mark, double quote, angle brackets and pipe.
                title = title.replaceAll("[\\[\\\\/:*?\"<>|\\]]", "");
            } catch (Exception e) {
                // fall back to the unfiltered title
            }
            cleanTitle = title;
        }
        // The name is "<type label>_<clean title>"; for example, label "Ringtone" and title "Song"
        // give "Ringtone_Song", and a null title gives "Ringtone_".
        String prefix = getString(typeResId) + "_" + cleanTitle;
        File file = new File(StringUtils.newBuilder(dirPath, prefix)
                .append(fileSuffix).toString());
        int count = 1;
        String baseName = prefix;
        // Appends _1, _2 and so on until no file with that name and suffix exists. For example, if
        // Ringtone_Song.mp3 and Ringtone_Song_1.mp3 exist, the field gets Ringtone_Song_2.
        while (file.exists()) {
            baseName = prefix + "_" + count;
            file = new File(StringUtils.newBuilder(dirPath, baseName)
                    .append(fileSuffix).toString());
            count++;
        }
        fileNameField.setText(baseName);
    }
}
