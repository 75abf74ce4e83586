/*
 * Accepts a file only when its length is above zero and its extension passes
 * AudioUtils2.isReservedName. Missing files report length 0, so they are rejected before the name
 * is checked.
 */
package sampler.importer;

import java.io.File;
import java.io.FileFilter;

import app.headset.util.FileUtils;

import audio.ringtone.AudioUtils2;

public final class NonEmptyAudioFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        boolean nonEmpty = file.length() > 0L;
        if (!nonEmpty) return false;
        String extension = FileUtils.getExtension(file.getName(), false);
        return AudioUtils2.isReservedName(extension);
    }
}
