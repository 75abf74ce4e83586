/*
 * Scans the import folder, sorts its entries by last-modified time, and turns each subfolder into
 * a SamplerGroup. Each folder name is split into a title and a style, which are passed to the
 * loader. Groups the loader returns as null are skipped. A missing or unreadable import folder
 * gives an empty list.
 */
package core;

import com.prisario.mix.samples.SamplerGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.loader.BitUtils;
import app.media.utils.MediaHelper;
import sampler.importer.LastModifiedComparator;

/**
 * Lists the sampler groups the user imported. Each import lives in its own folder under the
 * import path, named "title-style" by SamplerImporter.getCacheFile.
 */
public final class SamplerDataManager {

    /**
     * Returns the imported groups, oldest import first. Folders that hold no usable audio are
     * left out.
     */
    public static List<SamplerGroup> getVipSamplerGroups() {
        List<SamplerGroup> groups = new ArrayList<>();
        File importDir = new File(MediaHelper.importPath());
        File[] dirs = importDir.listFiles();
        // listFiles returns null when the folder does not exist or cannot be read.
        if (dirs == null) {
            return groups;
        }
        List<File> folders = new ArrayList<>(Arrays.asList(dirs));
        Collections.sort(folders, new LastModifiedComparator());
        for (File folder : folders) {
            // Plain files in the import folder are sorted along with the folders but skipped here.
            if (!folder.isDirectory()) {
                continue;
            }
            String folderName = folder.getName();
            // The folder name is title + "-" + style; the last dash splits it.
            int dash = folderName.lastIndexOf('-');
            // Example: "Lo-Fi-Jazz" gives title "Lo-Fi" and style "Jazz". A name with no dash, or
            // one that starts with a dash, keeps the whole name as the title with an empty style.
            String title = dash > 0 ? folderName.substring(0, dash) : folderName;
            String style = dash > 0 ? folderName.substring(dash + 1) : "";
            SamplerGroup group = BitUtils.loadSamplerGroup(title, style, folder);
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }
}
