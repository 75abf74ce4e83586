/*
 * A namespace only: the private constructor prevents instances, and the nested Stream interface
 * carries the contract. Each Stream method declares IOException, so every caller must handle read
 * and seek failures.
 */
package media2;

import java.io.IOException;

/**
 * Media read from somewhere other than a plain file path; {@link Stream} is the seekable byte
 * source that {@link StreamDataSource} hands to MediaPlayer.
 */
public final class MediaSource {

    /**
     * Private, so MediaSource itself is never instantiated.
     */
    private MediaSource() {
    }

    /**
     * A byte stream that can be repositioned.
     */
    public interface Stream {

        /**
         * Bytes that can still be read from the current position.
         */
        int available() throws IOException;

        /**
         * Moves the read position to pos bytes from the start.
         */
        void seek(long pos) throws IOException;

        /**
         * Reads up to length bytes into bytes at offset; -1 at the end.
         */
        int read(byte[] bytes, int offset, int length) throws IOException;
    }
}
