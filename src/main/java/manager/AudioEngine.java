/*
 * A lazy singleton using double-checked locking. It keeps no state of its own and forwards each
 * call to PadPlayerManager or SamplerManager.
 */
package manager;

import padmanager.PadPlayerManager;
import padmanager.SamplerManager;

/**
 * Quiets the drum pad for a lesson: release() pauses the backing track, reset() switches off the
 * kit's loops and pads, so only the lesson's sounds are heard.
 */
public final class AudioEngine {

    public static volatile AudioEngine instance;

    public static AudioEngine getInstance() {
        if (instance == null) {
            synchronized (AudioEngine.class) {
                if (instance == null) {
                    instance = new AudioEngine();
                }
            }
        }
        return instance;
    }

    public void release() {
        PadPlayerManager.getInstance().padPlayer.release(false);
    }

    public void reset() {
        // stopAll is called only while SamplerManager reports isSelected, so reset does nothing
        // otherwise.
        if (SamplerManager.getInstance().isSelected()) {
            SamplerManager.getInstance().stopAll();
        }
    }
}
