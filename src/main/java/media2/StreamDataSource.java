/*
 * Adapts a seekable MediaSource.Stream to MediaDataSource, tracking the read position so that
 * sequential reads skip the seek.
 */
package media2;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamDataSource extends MediaDataSource {
    public final MediaSource.Stream stream;

    /**
     * Next offset the stream will read from; -1 after a failure means unknown, which forces a seek
     * on the next call.
     */
    public long position;

    public StreamDataSource(MediaSource.Stream stream) {
        this.stream = stream;
    }

    @Override public final int readAt(long pos, byte[] bytes, int offset, int length) {
        if (length == 0) return 0;
        if (pos < 0) return -1;
        try {
            if (position != pos) {
                // With position 100 and 50 bytes available, a request at 160 is past the data and
                // returns -1 without seeking.
                if (position >= 0 && pos >= position + stream.available()) return -1;
                stream.seek(pos);
                position = pos;
            }
            length = Math.min(length, stream.available());
            int count = stream.read(bytes, offset, length);
            if (count >= 0) {
                position += count;
                return count;
            }
        } catch (IOException e) {
            // Return -1 below
        }
        position = -1;
        return -1;
    }

    /**
     * Returning -1 tells the media framework that the size is unknown.
     */
    @Override public final long getSize() { return -1; }

    @Override public final void close() { }
}
