/*
 * Writes 400 bytes of 16-bit stereo PCM at 44100 Hz in two chunks, closes the stream and checks
 * the 44-byte WAV header against the data. Automatic header updates are off, so the test relies on
 * close to produce the final header.
 */
package audio.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;

public class WavOutputStreamTest {

    private static String tag(byte[] data, int offset) {
        return new String(data, offset, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }

    @Test
    public void writesPcmWithAHeaderThatMatchesTheData() throws Exception {
        File file = File.createTempFile("out", ".wav");
        WavOutputStream out = new WavOutputStream(new FileOutputStream(file), file.getAbsolutePath(), 44100, 2);
        out.autoUpdateHeader = false;
        byte[] pcm = new byte[400];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        out.write(pcm, 0, 300);
        out.write(pcm, 300, 100);
        out.close();

        byte[] data = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // The file is a 44-byte header plus the 400 data bytes from both writes combined.
        assertEquals(44 + 400, data.length);
        assertEquals("RIFF", tag(data, 0));
        // The RIFF size counts everything after its first 8 bytes: 444 - 8 = 436.
        assertEquals(36 + 400, header.getInt(4));
        assertEquals("WAVE", tag(data, 8));
        assertEquals("fmt ", tag(data, 12));
        assertEquals(16, header.getInt(16));
        assertEquals(1, header.getShort(20));
        assertEquals(2, header.getShort(22));
        assertEquals(44100, header.getInt(24));
        // The byte rate is 44100 samples x 2 channels x 2 bytes = 176400, and the block align of 4
        // is the number of bytes per stereo frame.
        assertEquals(44100 * 4, header.getInt(28));
        assertEquals(4, header.getShort(32));
        assertEquals(16, header.getShort(34));
        assertEquals("data", tag(data, 36));
        assertEquals(400, header.getInt(40));
        byte[] body = new byte[400];
        System.arraycopy(data, 44, body, 0, 400);
        assertArrayEquals(pcm, body);
        file.delete();
    }
}
