package f6;

import android.content.Context;

/**
 * Copies a finished recording into the app's music folder where the system media library sees
 * it.
 */
public interface AudioSaver {

    /**
     * Copies sourcePath to targetPath and registers it; true when the copy is complete.
     */
    boolean save(Context context, String sourcePath, String targetPath, String mimeType);
}
