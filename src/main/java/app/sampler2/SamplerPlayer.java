package app.sampler2;

import app.download.ProgressListener;
import app.media.PlayerStateListener;
import app.media.SystemAudioPlayer;
import app.media.utils.MediaHelper;
import app.sampler.SamplerAdapter;
import audio.util.SamplerUploader;
import app.util.AppUtils;

public final class SamplerPlayer implements PlayerStateListener, ProgressListener {

    public String path;
    public boolean playWhenReady;
    public SystemAudioPlayer audioPlayer;
    public int state;
    public AdapterHost host;

    @Override
    public void onComplete(String path) {

    }

    @Override
    public void onError(int code, String url) {
        // Only reacts to errors reported for the path this player currently holds.
        if (AppUtils.equalsNullable(this.path, url)) {
            // Code 0 starts playback again with a fresh SystemAudioPlayer. Any other code drops a
            // playing state (1) back to stopped (0).
            if (code == 0) {
                audioPlayer = new SystemAudioPlayer();
                audioPlayer.listener = this;
                String path = this.path;
                // Asset paths pass through unchanged. "import/" paths go through getFilename, and
                // all others (downloaded previews) through samplerPath, where the download put them.
                if (!path.startsWith("file:///android_asset/")) {
                    if (path.startsWith("import/")) {
                        path = MediaHelper.getFilename(path);
                    } else {
                        SamplerUploader.getSharedInstance();
                        path = MediaHelper.samplerPath(path);
                    }
                }
                audioPlayer.play(path, playWhenReady);
            } else {
                if (state == 1) {
                    setState(0);
                }
            }
        }
    }

    @Override
    public void onStateChanged(int oldState, int newState, Object extra) {
        // 1 = playing, 2 = prepared, 0 = stopped
        int playState;
        // This maps the new state. 1 stays playing (1), 3 becomes prepared (2), and anything else
        // becomes stopped (0).
        if (newState == 1) {
            playState = 1;
        } else if (newState == 3) {
            playState = 2;
        } else {
            playState = 0;
        }
        setState(playState);
    }

    /**
     * Notifies only on a real change, and then refreshes the whole adapter range with the
     * "updatePlaying" payload. host must be a SamplerAdapter or the cast throws.
     */
    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            if (host != null) {
                SamplerAdapter samplerAdapter = (SamplerAdapter) host;
                samplerAdapter.notifyItemRangeChanged(0, samplerAdapter.getItemCount(), "updatePlaying");
            }
        }
    }

    @Override
    public void onProgress(String uriString, long current, long total) {

    }

    public interface AdapterHost {

    }
}
