package fileholder;

import java.io.File;

import app.util.AppUtils;
import y2.v_2;

/**
 * Wraps a File; c() always returns 1 and a() does nothing.
 */
public final class FileHolder implements v_2 {

    public final Object file;

    public FileHolder(File file) {
        AppUtils.checkNotNull(file);
        this.file = file;
    }

    @Override
    public Class<File> d() {
        // Returns the runtime class, which may be a subclass of File.
        return (Class) file.getClass();
    }

    @Override
    public Object get() {
        return file;
    }

    @Override
    public int c() {
        return 1;
    }

    @Override
    public void a() {
    }
}
