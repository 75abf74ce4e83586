/*
 * Loads an Audio into a FadePlayer on an IO pool thread and reports each stage by posting
 * runnables to the main thread. load runs at most one job at a time. A request that arrives
 * meanwhile sets restartRequested, which isCancelled reports, and waits in pendingLoad until the
 * job ends and replays it through ReloadRunnable. prepareWave reads the wave data, converting the
 * file when allowed, then swaps the audio into the player under the player's lock and falls back
 * to the previous audio if that fails.
 */
package app.audio.player;

import codec.AudioConverter;
import codec.CodecListener;
import codec.ResampleConfig;
import codec.WaveDecodeException;

import com.prisario.ringtone.entity.Audio;

import app.wave.SoundFile;
import app.wave.WaveData;

import java.io.File;
import java.util.ArrayList;

import app.headset.util.MainThread;
import app.threads.ExecutorPools;

public final class WaveLoader implements SoundFile.WaveDecodeListener, CodecListener<Audio> {
    public final FadePlayer player;
    public final ArrayList listeners = new ArrayList();
    /**
     * Guards loading, restartRequested and pendingLoad between callers and the IO job.
     */
    public final Object lock = new Object();
    public boolean loading = false;
    public boolean restartRequested;
    /**
     * Only the latest waiting request is kept, because a newer one replaces it.
     */
    public PendingLoad pendingLoad;

    public WaveLoader(FadePlayer player) {
        this.player = player;
    }

    @Override
    public final void notify(int progress, Audio object) {
        // Progress arrives on a worker thread and is forwarded to the main thread.
        MainThread.getInstance().post(new NotifyDecodeProgressRunnable(this, progress));
    }

    @Override
    public final boolean isCancelled() {
        return restartRequested;
    }

    // Reads the wave data, converting the file first when it cannot be read directly
    // and forceToWaveFile is set, then loads the result into the player.
    public static void prepareWave(WaveLoader waveLoader, Audio audio, boolean forceToWaveFile) {
        // Path changes go only to origin, and origin is what gets loaded and reported.
        Audio origin = audio.copy();
        WaveData data = WaveData.fromFile(audio.filePath, waveLoader);
        boolean loaded = false;

        if (data == null && forceToWaveFile) {
            File destinationFile = new File(Transcoder.getOutputPath(audio));

            // A converted file already at the output path is reused before converting again.
            if (destinationFile.exists()) {
                data = WaveData.fromFile(destinationFile.getAbsolutePath(), waveLoader);
                if (data != null) {
                    // originalPath keeps the source path once filePath points at the converted
                    // file.
                    origin.originalPath = origin.filePath;
                    origin.filePath = destinationFile.getAbsolutePath();
                }
            }

            if (data == null) {
                MainThread.getInstance().post(new NotifyStateChangedRunnable(waveLoader));

                AudioConverter transcoder = new AudioConverter(0);
                ResampleConfig config = new ResampleConfig();
                transcoder.convert(origin, destinationFile, config, waveLoader);
                origin.originalPath = origin.filePath;
                origin.filePath = destinationFile.getAbsolutePath();

                MainThread.getInstance().post(new LoadStartNotifier(waveLoader));
                data = WaveData.fromFile(origin.filePath, waveLoader);
            }
        }

        // Without forceToWaveFile, an unreadable file ends here. A newer request also aborts here,
        // before the player is touched.
        if (waveLoader.restartRequested || data == null) {
            throw new IllegalStateException("Failed to load the wave data.");
        }

        FadePlayer fadePlayer = waveLoader.player;
        synchronized (fadePlayer.lock) {
            fadePlayer.reset(true);

            try {
                fadePlayer.loadAudio(origin);
                fadePlayer.currentAudio = origin;
                loaded = true;
            } catch (Exception exception) {
                // On failure the player reloads the audio it had before, if any, so it keeps a
                // usable track. loaded stays false, and LoadFailedException follows.
                fadePlayer.reset(true);
                if (fadePlayer.currentAudio != null) {
                    try {
                        fadePlayer.loadAudio(fadePlayer.currentAudio);
                    } catch (Exception reloadException) {
                        reloadException.printStackTrace();
                    }
                }
            }
        }

        // A newer request that arrived during loading also discards the result.
        if (loaded && !waveLoader.restartRequested) {
            MainThread.getInstance().post(new WaveLoadedNotifier(waveLoader, origin, data));
        } else {
            throw new LoadFailedException();
        }
    }

    public final void load(final Audio voiceCore, final boolean forceReload) {
        synchronized (this.lock) {
            if (!this.loading) {
                this.loading = true;
                // Each new job clears the cancel flag and any queued request.
                this.restartRequested = false;
                this.pendingLoad = null;
                ExecutorPools.getIoPool().execute(new Runnable() {
                    @Override
                    public final void run() {
                        MainThread.getInstance().post(new LoadStartNotifier(WaveLoader.this));
                        try {
                            Transcoder.deleteStaleFiles();
                            prepareWave(WaveLoader.this, voiceCore, forceReload);
                        } catch (Exception exception) {
                            // The cancel check comes first, so any failure after a newer request
                            // arrived goes to ErrorNotifier whatever the exception.
                            // IllegalStateException from prepareWave reaches the last branch.
                            if (WaveLoader.this.restartRequested) {
                                MainThread.getInstance().post(new ErrorNotifier(WaveLoader.this));
                            } else if (exception instanceof WaveDecodeException) {
                                MainThread.getInstance().post(new NotifyPlayCompleteRunnable(WaveLoader.this));
                            } else if (exception instanceof WaveLoader.LoadFailedException) {
                                MainThread.getInstance().post(new NotifyLoadEndRunnable(WaveLoader.this));
                            } else {
                                MainThread.getInstance().post(new NotifyLoadCancelledRunnable(WaveLoader.this));
                            }
                        }

                        // Clearing loading and taking pendingLoad under one lock means a new
                        // request either queues before this check or starts its own job after it.
                        synchronized (WaveLoader.this.lock) {
                            WaveLoader.this.loading = false;
                            if (WaveLoader.this.pendingLoad != null) {
                                Audio path = WaveLoader.this.pendingLoad.audio;
                                boolean pendingForceReload = WaveLoader.this.pendingLoad.forceReload;
                                MainThread.getInstance().post(new ReloadRunnable(WaveLoader.this, path, pendingForceReload));
                                WaveLoader.this.pendingLoad = null;
                            }

                        }
                    }
                });

            } else {
                // While a job runs, a new request asks it to stop and waits to be replayed.
                this.restartRequested = true;
                this.pendingLoad = new PendingLoad(voiceCore, forceReload);
            }

        }
    }

    /**
     * Thrown by prepareWave when the player could not take the audio or a newer request arrived.
     */
    public static final class LoadFailedException extends RuntimeException {
    }

    public interface Listener {
        void onLoadStart();

        void onLoadFailed();

        void onLoadCancelled();

        void onWaveReady(Audio audio, WaveData wave);

        void onLoadEnd();

        void onStateChanged();

        void onWaveProgress(int position);

        void onPlayComplete();

        void onDecodeProgress(int progress);
    }

    /**
     * Holds the arguments of a load call that is deferred while a job runs.
     */
    public final class PendingLoad {
        public final Audio audio;
        public final boolean forceReload;

        public PendingLoad(Audio audio, boolean forceReload) {
            this.audio = audio;
            this.forceReload = forceReload;
        }
    }
}
