/*
 * Wraps a non-null File as a Glide Resource so the result handed back is the file itself, and
 * reports the File's runtime class as the resource class through a raw cast.
 */
package fileholder;

import java.io.File;

import app.util.AppUtils;
import com.bumptech.glide.load.engine.Resource;

/**
 * Glide resource wrapping a File; getSize() always returns 1 and recycle() does nothing.
 */
public final class FileHolder implements Resource<File> {

    public final File file;

    public FileHolder(File file) {
        AppUtils.checkNotNull(file);
        this.file = file;
    }

    @Override
    public Class<File> getResourceClass() {
        return (Class) file.getClass();
    }

    @Override
    public File get() {
        return file;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
    }
}
