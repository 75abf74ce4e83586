/*
 * Static holder for the recording callback type and for the start-up step that creates each
 * AppConfig.FOLDERS directory under the app file path.
 */
package app.dialog;

import com.prisario.mix.data.AudioItem;

import java.io.File;

import app.headset.util.ItemCallback;
import app.init.AppConfig;
import app.util.AppUtils;

/**
 * The app's own output folders (mixes and beat recordings, AppConfig.FOLDERS), where saved or
 * deleted recordings live.
 */
public final class DeleteDialog {

    private DeleteDialog() {
    }

    /**
     * Told about a recording that was saved into an output folder.
     */
    public interface Callback extends ItemCallback<AudioItem> {
    }

    /**
     * Makes sure every output folder exists, so recordings can be saved and listed from the start.
     */
    public static void initialize() {
        for (String folder : AppConfig.FOLDERS) {
            // Each folder has its own try, so a failure on one still lets the rest be created.
            try {
                File dir = new File(AppUtils.getAppFilePath(folder));
                if (!dir.exists()) {
                    // mkdirs also creates missing parent folders; its result is ignored.
                    dir.mkdirs();
                }
            } catch (Exception ignored) {
                // Storage may not be available yet; saving creates the folder again.
            }
        }
    }
}
