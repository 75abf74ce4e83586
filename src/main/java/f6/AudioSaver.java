package f6;

import android.content.Context;

import com.prisario.mix.data.AudioItem;

/**
 * Copies a finished recording into the app's music folder where the system media library sees
 * it.
 */
public interface AudioSaver {

    /**
     * Copies sourcePath to targetPath and registers it; true when the copy is complete. The item
     * gets the path the file was stored at (filePath) and, where the media library gives one, its
     * media id.
     */
    boolean save(Context context, String sourcePath, String targetPath, String mimeType, AudioItem item);
}
