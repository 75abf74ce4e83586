/*
 * parse drains the whole stream into memory in 4096-byte chunks, decodes it as text and reads the
 * threshold field. A missing field gives 0, so an absent rule and an unset one look the same.
 */
package app.rate;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The online rating rule: the number of app starts after which the rating dialog may be shown
 * (0 or less when none is set).
 */
public final class RateResponse {
    public int threshold;

    /**
     * Reads {"threshold": n} from the stream in the given charset (UTF-8 when null); null when the
     * body cannot be read or is not such JSON.
     */
    public static RateResponse parse(InputStream in, String encoding) {
        // Any failure lands in the catch and gives null, such as an unknown charset name, a read
        // error or text that is not a JSON object. The stream is not closed here; the caller owns
        // it.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            String charset = encoding == null || "gzip".equalsIgnoreCase(encoding) ? "UTF-8" : encoding;
            JSONObject json = new JSONObject(out.toString(charset));
            RateResponse response = new RateResponse();
            response.threshold = json.optInt("threshold", 0);
            return response;
        } catch (Exception e) {
            return null;
        }
    }
}
