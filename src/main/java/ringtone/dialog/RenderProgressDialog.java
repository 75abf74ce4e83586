/*
 * Renders the chosen audio sources into one mp3 file and shows a progress dialog that cannot be
 * cancelled while rendering runs. onCreateView reads sources and settings from the arguments,
 * builds the output Audio, and configures a MergeAudioTask with fades, tempo and per-source
 * volume. It starts the task only when convert succeeds. The callbacks that react post their work
 * through taskExecutor before touching views. The Cancel button asks the task to stop.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.audio.AudioMerger;
import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.convert.ConvertCallback;
import app.convert.MergeAudioTask;
import audio.ringtone.AudioUtils2;
import app.storage.BitUtils;
import audio.util.CommonUtils;
import ui.dialog.ThemedDialog;
import app.headset.util.MainThread;
import app.headset.util.ToastUtils;

public class RenderProgressDialog extends ThemedDialog implements View.OnClickListener, ConvertCallback {
    public static final int DEFAULT_INDEX = 0;
	/**
	 * Raw list from the "sourceList" argument. It is iterated as AudioSource items, both to total
	 * the duration and to add each source to the processor.
	 */
	public ArrayList sourceList;
	public TextView percentText;
	public ProgressBar progressBar;
	public Audio outputAudio;
	public String fileName;
	public float fadeIn;
	public float fadeOut;
	public float volume;
	public float speed;
	public int audioType;
	public MergeAudioTask mixTask;
	public MainThread taskExecutor;

	@Override
	public final boolean isCancelableOnTouchOutside() {
		return false;
	}

	@Override
	public final void onTaskSucceeded(final Audio audio) {
		taskExecutor.post(new Runnable() {
			public final void run() {
				// This assumes the host is AudioTrimActivity. The saved audio is passed on
				// together with the value 3.
				dismissAllowingStateLoss();
				((AudioTrimActivity) activity).onSaved(audio, 3);
			}
		});
	}

	@Override
	public final void onComplete(Audio audio) {
	}

	@Override
	public final void onError(final Audio audio, final int error) {
		Log.v("myout","error = "+error);
		// The error code is only logged here. Every failure shows the same convert-failed message.
		taskExecutor.post(new Runnable() {
			public final void run() {
				dismissAllowingStateLoss();
				ToastUtils.showResource(activity, R.string.convert_fail);
			}
		});
	}

	@Override
	public final void onTaskCancelled(Audio audio) {
		taskExecutor.post(new Runnable() {
			public final void run() {
				dismissAllowingStateLoss();
			}
		});
	}

	@Override
	public final void onProgress(Audio audio, final int progress) {
		taskExecutor.post(new Runnable() {
			public final void run() {
				percentText.setText(progress + "%");
				progressBar.setProgress(progress);
			}
		});
	}

	@Override
	public final void cancelAll() {
	}

	@Override
	public final void onClick(View v) {
		// Cancel only asks the task to stop. The dialog closes later, when onTaskCancelled arrives.
		mixTask.cancel();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		taskExecutor = MainThread.getInstance();
		Bundle arguments = getArguments();
		if (arguments != null) {
			sourceList = arguments.getParcelableArrayList("sourceList");
			fileName = arguments.getString("fileName");
			fadeIn = arguments.getFloat("fadeIn");
			fadeOut = arguments.getFloat("fadeOut");
			volume = arguments.getFloat("volume");
			speed = arguments.getFloat("speed");
			audioType = arguments.getInt("audioType");
		}
		setCancelable(false);
		View contentView = inflater.inflate(R.layout.dialog_fade_render, container, false);
		contentView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		TextView title = contentView.findViewById(R.id.title);
		percentText = contentView.findViewById(R.id.progress_text);
		progressBar = contentView.findViewById(R.id.progress);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		title.setText(fileName);
		// The label starts as a bare 0. The first progress callback replaces it with text such as
		// 42%.
		percentText.setText("0");
		// The output path is built from the output directory, fileName and the .mp3 extension.
		String outputPath = CommonUtils.appendTwo(new StringBuilder().append(BitUtils.getOutputDir()), fileName, ".mp3");
		outputAudio = new Audio();
		outputAudio.mediaId = -1;
		outputAudio.title = fileName;
		// filePath holds the full output path, and path holds only its parent directory.
		outputAudio.filePath = outputPath;
		outputAudio.fileSize = 1024L;
		// The duration is the sum of each source's pts: sources with 3000 and 4500 give 7500.
		int total = 0;
		Iterator<AudioSource> it = sourceList.iterator();
		while (it.hasNext()) {
			total += it.next().pts;
		}
		outputAudio.durationMs = total;
		outputAudio.fileName = AudioUtils2.toPinyinInitials(outputAudio.title);
		outputAudio.extension = "mp3";
		outputAudio.path = new File(outputPath).getParent();
		AudioItem audio = outputAudio;
		audio.artist = "RingtoneMaker";
		audio.albumName = "RingtoneMaker";
		audio.bitrate = 1;
		// audioType is stored in the output item's year field.
		audio.year = audioType;
		audio.channels = 1;
		audio.dateAdded = new Date().getTime();

		mixTask = new MergeAudioTask(activity, this, outputAudio);
		mixTask.processor.setFadeIn(fadeIn);
		mixTask.processor.setFadeOut(fadeOut);
		mixTask.processor.setTempo(speed);

		Iterator<AudioSource> it2 = sourceList.iterator();
		while (it2.hasNext()) {
			AudioSource source = it2.next();
			mixTask.processor.addAudioSource(source.path, source.startPos, source.duration, volume);
		}
		// If convert returns false, the task is not run. onError is raised 230 ms later with code
		// -1, so the dialog still closes and shows the failure message.
		if (mixTask.convert()) {
			mixTask.execute();
		} else {
			taskExecutor.postDelayed(new Runnable() {
				@Override
				public final void run() {
					onError(outputAudio, -1);
				}
			}, 230);
		}
		return contentView;
	}

	public final void onComplete2(Audio audio) {
	}
}
