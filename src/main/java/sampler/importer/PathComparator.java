/*
 * Sorts File objects by the name FileUtils.getFileName takes from their absolute path, ignoring
 * case: "a.wav" comes before "B.wav", and "B.wav" equals "b.wav".
 */
package sampler.importer;

import java.io.File;
import java.util.Comparator;

import app.headset.util.FileUtils;

/**
 * 路径比较
 */
public final class PathComparator implements Comparator {

    @Override
    public int compare(Object file1, Object file2) {
        String fileName1 = FileUtils.getFileName(((File) file1).getAbsolutePath(), false);
        String fileName2 = FileUtils.getFileName(((File) file2).getAbsolutePath(), false);
        return fileName1.compareToIgnoreCase(fileName2);
    }
}
