/*
 * Turns one import folder into a SamplerGroup. loadSamplerGroup lists the folder through
 * NonEmptyAudioFilter and orders the files with PathComparator so items keep a stable order. It
 * then builds each item's url from "import/", the folder name and the file name.
 */
package app.loader;

import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.headset.util.FileUtils;
import sampler.importer.NonEmptyAudioFilter;
import sampler.importer.PathComparator;

/**
 * Builds a sampler group from a folder of imported sounds.
 */
public final class BitUtils {

    /**
     * Reads an import folder written by SamplerImporter: every non-empty audio file except
     * preview.mp3 becomes an item, in path order, and preview.mp3 is the group's preview. Paths are
     * kept relative to the storage base ("import/folder/file"), as the sampler players expect.
     * Returns null when the folder holds no usable sound.
     */
    public static SamplerGroup loadSamplerGroup(String title, String style, File folder) {
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        File[] files = folder.listFiles(new NonEmptyAudioFilter());
        // listFiles gives null on an I/O error, which is treated like a folder with nothing
        // usable.
        if (files == null) {
            return null;
        }
        List<File> sounds = new ArrayList<>(Arrays.asList(files));
        Collections.sort(sounds, new PathComparator());
        // For a folder named "kick" holding "a.wav", this prefix makes the item url
        // "import/kick/a.wav" and the group name "custom_kick".
        String relativeDir = "import/" + folder.getName() + "/";
        SamplerGroup group = new SamplerGroup();
        // Imported kits are "custom_" groups: deletable, and with nothing to download.
        group.name = "custom_" + folder.getName();
        group.description = title;
        group.tag = style;
        group.fileName = relativeDir + "preview.mp3";
        for (File sound : sounds) {
            // The preview is already the group's file, so it is not also listed as an item.
            if ("preview.mp3".equals(sound.getName())) {
                continue;
            }
            SamplerItem item = new SamplerItem();
            item.title = FileUtils.getFileName(sound.getPath(), false);
            item.url = relativeDir + sound.getName();
            group.items.add(item);
        }
        // A folder whose only sound is preview.mp3 ends with no items and gives null, the same as
        // an empty one.
        return group.items.isEmpty() ? null : group;
    }
}
