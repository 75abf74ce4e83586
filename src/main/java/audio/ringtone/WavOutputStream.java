/*
 * Writes raw 16-bit PCM through a FileOutputStream while keeping a canonical 44-byte WAV header at
 * the front of the file current. The header goes through a separate RandomAccessFile opened on
 * path, so path must name the file the stream writes to. Each write adds to audioSize and by
 * default rewrites the two size fields. Close does a final rewrite and closes both handles.
 */
package audio.ringtone;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class WavOutputStream extends OutputStream {
    /**
     * Count of data bytes written so far, not counting the header.
     */
    public int audioSize;
    public final RandomAccessFile out;
    public final OutputStream outputStream;
    // When set, the header sizes are rewritten after every write.
    public boolean autoUpdateHeader = true;

    // Reverses the byte order (little-endian header fields).
    public static int swap(int i) {
        // RandomAccessFile writes big-endian, so swapped values land as little-endian bytes:
        // swap(16) is 0x10000000, stored as 10 00 00 00.
        return ((0xFF000000 & i) >> 24)
                + ((0xFF0000 & i) >> 8)
                + ((0xFF00 & i) << 8)
                + ((i & 0xFF) << 24);
    }

    public static short swap(short s) {
        return (short) (((s & 0xFF) << 8) + ((s & 0xFF00) >> 8));
    }

    public WavOutputStream(FileOutputStream outputStream, String path, int sampleRate, int channels) throws IOException {
        this.outputStream = outputStream;
        // Reserves the header space in the stream so audio data starts at byte 44, before the
        // header bytes are filled in.
        outputStream.write(new byte[44]);
        this.out = new RandomAccessFile(path, "rw");
        // audioSize is still 0 here, so both size fields start at their empty values until
        // updateHeader fixes them.
        int dataSize = this.audioSize;
        int swap = swap(dataSize + 36);
        int swap1 = swap(16);
        short swap2 = swap((short) 1);
        short swap3 = swap((short) channels);
        int swap4 = swap(sampleRate);
        // Byte rate and block align assume 2 bytes per sample: 44100 Hz stereo gives 176400 and 4.
        int swap5 = swap((sampleRate * channels) << 1);
        short swap6 = swap((short) (channels * 2));
        short swap7 = swap((short) 16);
        int swap8 = swap(dataSize);
        this.out.seek(0);
        this.out.write(new byte[] {'R', 'I', 'F', 'F'});
        this.out.writeInt(swap);
        this.out.write(new byte[] {'W', 'A', 'V', 'E'});
        this.out.write(new byte[] {'f', 'm', 't', ' '});
        this.out.writeInt(swap1);
        this.out.writeShort(swap2);
        this.out.writeShort(swap3);
        this.out.writeInt(swap4);
        this.out.writeInt(swap5);
        this.out.writeShort(swap6);
        this.out.writeShort(swap7);
        this.out.write(new byte[] {'d', 'a', 't', 'a'});
        this.out.writeInt(swap8);
    }

    public void updateHeader() {
        try {
            int swap = swap(this.audioSize + 36);
            int swap2 = swap(this.audioSize);
            // Offset 4 holds the RIFF size (data plus 36) and offset 40 the data size; failures
            // are only logged.
            this.out.seek(4);
            this.out.writeInt(swap);
            this.out.seek(40);
            this.out.writeInt(swap2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() throws IOException {
        updateHeader();
        this.out.close();
        this.outputStream.close();
    }

    @Override
    public void flush() throws IOException {
        // Only the data stream is flushed; header writes go straight to the unbuffered
        // RandomAccessFile.
        this.outputStream.flush();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        this.outputStream.write(bytes);
        this.audioSize += bytes.length;
        // Each header update costs two seeks and two writes; clearing autoUpdateHeader leaves the
        // sizes to be fixed by close.
        if (this.autoUpdateHeader) {
            updateHeader();
        }
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.outputStream.write(bytes, offset, length);
        this.audioSize += length;
        if (this.autoUpdateHeader) {
            updateHeader();
        }
    }

    @Override
    public void write(int i) throws IOException {
        this.outputStream.write(i);
        this.audioSize++;
        if (this.autoUpdateHeader) {
            updateHeader();
        }
    }
}
