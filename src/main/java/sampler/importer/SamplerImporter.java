/*
 * Copies the sample files a user picked into one import directory and encodes them into a single
 * preview.mp3 there. mergeFiles sorts the sources by name, recreates the directory and copies each
 * file under a unique name. It then feeds each copy, except one named preview.mp3, through
 * MediaHelper.decodeToFile into one native AudioCodec encoder. The cancelled flag is set from
 * outside and polled between files and between copy buffers. getCacheFile supplies the target
 * path.
 */
package sampler.importer;

import com.prisario.audio.AudioCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.callback.ActionRunnable;
import app.headset.util.FileUtils;
import app.util.AppUtils;
import app.media.utils.MediaHelper;

import text.StringUtils;

/**
 * 采样导入器
 */
public final class SamplerImporter {

    public boolean loading;
    public boolean cancelled;

    public interface ImportListener {
    }

    /**
     * The import task throws this to send a cancelled import to its cleanup branch instead of its
     * error branch.
     */
    public static final class LoadCancelledException extends RuntimeException {
        public LoadCancelledException() {
            super("Load cancel!");
        }
    }

    public void mergeFiles(List<String> paths, File path) {
        List<File> sourceFiles = new ArrayList<>(paths.size());
        for (String path3 : paths) {
            sourceFiles.add(new File(path3));
        }
        Collections.sort(sourceFiles, new PathComparator());
        if (path.exists()) {
            FileUtils.deleteRecursive(path);
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        List<File> mergeLast = new ArrayList<>();
        HashMap<String, Integer> counter = new HashMap<>();
        for (File sourceFile : sourceFiles) {
            if (this.cancelled) {
                break;
            }
            String fileName = sourceFile.getName();
            // The counter starts at 1, so the second source with the same name is written with (2)
            // between base name and extension, and the third with (3).
            Integer newName = counter.get(fileName);
            int cnt;
            String targetName;
            if (newName != null) {
                cnt = newName;
                cnt++;
                String s = sourceFile.getAbsolutePath();
                String name = FileUtils.getFileName(s, false);
                String ext = FileUtils.getExtension(s, true);
                targetName = name + "(" + cnt + ")" + ext;
            } else {
                cnt = 1;
                targetName = fileName;
            }
            counter.put(fileName, cnt);
            File targetFile = new File(path, targetName);
            boolean mergeSuccess = false;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                fis = new FileInputStream(sourceFile);
                fos = new FileOutputStream(targetFile);
                byte[] buf = new byte[4096];
                int len;
                // A cancel stops the copy partway through a file, but mergeSuccess is still set
                // afterwards. The encoding loop checks the same flag and exits before decoding
                // anything.
                while (!this.cancelled && (len = fis.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                mergeSuccess = true;
            } catch (Exception e2) {
                e2.printStackTrace();
            } finally {
                AppUtils.closeQuietly(fis);
                AppUtils.closeQuietly(fos);
            }
            // Left out because the merged preview is written under this same name.
            if (mergeSuccess && !"preview.mp3".equals(targetFile.getName())) {
                mergeLast.add(targetFile);
            }
        }
        // With no usable copy, for example after a cancel before the first file is reached, this
        // throws, and ImportTask reports an import failure.
        if (mergeLast.isEmpty()) {
            throw new IllegalStateException();
        }
        File mc = new File(path, "preview.mp3");
        FileUtils.createFile(mc.getAbsolutePath(), true);
        String output = mc.getAbsolutePath();
        // The runnable's target is this importer, and the encoding loop reads it back to check for
        // cancellation.
        ActionRunnable onListener = new ActionRunnable(this, 10);

        long encoderId = 0L;
        try {
            encoderId = AudioCodec.create(true);
            if (encoderId == 0L) {
                throw new IllegalStateException();
            }
            AudioCodec.setParami(encoderId, "key_sample_rate", 44100);
            AudioCodec.setParami(encoderId, "key_bit_rate", 128000);
            AudioCodec.setParami(encoderId, "key_channels", 2);
            boolean opened = AudioCodec.openEncoder(encoderId, output, 2);
            if (!opened) {
                throw new IllegalStateException();
            }
            for (File file : mergeLast) {
                if (((SamplerImporter) onListener.target).cancelled) {
                    break;
                }
                MediaHelper.decodeToFile(encoderId, file, onListener);
            }
            // Encoder errors are only printed, so the import goes on with whatever preview.mp3
            // holds. release runs whenever create returned a non-zero handle.
            AudioCodec.close(encoderId);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            if (encoderId != 0L) {
                AudioCodec.release(encoderId);
            }
        }
    }

    /**
     * A plain file sitting at the import directory path is deleted so the directory can be made.
     * The returned name-extension path inside it later becomes a directory in mergeFiles.
     */
    public static File getCacheFile(String name, String extension) {
        File path = new File(MediaHelper.importPath());
        if (path.exists() && !path.isDirectory()) {
            // 同名替换
            FileUtils.deleteRecursive(path);
        }
        if (!path.exists()) {
            path.mkdirs();
        }
        return new File(path, StringUtils.concat(name, "-", extension));
    }
}
