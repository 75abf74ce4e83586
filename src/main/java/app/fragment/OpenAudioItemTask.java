/*
 * Resolves a browsed file to an AudioItem off the main thread and returns it to the library
 * activity. run looks the item up, or creates it, through UiUtils. On null it shows a failure
 * toast and stops; otherwise it posts to the UI thread and finishes ActivityAudioLibrary with the
 * item, doing nothing for any other activity.
 */
package app.fragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import app.browser.FileNode;
import app.headset.util.ToastUtils;
import ui.UiUtils;

public final class OpenAudioItemTask implements Runnable {
    public final AudioFolderFragment fragment;
    public final FileNode item;

    public OpenAudioItemTask(AudioFolderFragment fragment, FileNode item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void run() {
        AudioItem audioItem = UiUtils.findOrCreateAudio(item);
        if (audioItem == null) {
            ToastUtils.showResource(fragment.activity, R.string.failed);
            return;
        }
        fragment.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if(fragment.activity instanceof ActivityAudioLibrary){
                    ((ActivityAudioLibrary)fragment.activity).finishWithItem(audioItem);
                }
            }
        });
    }
}
