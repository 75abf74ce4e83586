/*
 * Holds one stateless parser reused across calls; it turns JSON numbers into floats multiplied by
 * the caller's scale.
 */
package values;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

import parser.ValueParser;

/**
 * Shared value parsers.
 */
public final class Parsers {

    /**
     * Reads numbers as a scaled float[]: an array of numbers, or the numbers that follow inside an
     * array the caller has already opened. A single number gives a scaled Float.
     */
    public static final ValueParser<Object> DEFAULT = new ValueParser<Object>() {
        @Override
        public Object parse(JsonReader reader, float scale) throws IOException {
            // Whether this parser opened the array decides both whether it closes the array and
            // what type it returns.
            boolean opened = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
            if (opened) {
                reader.beginArray();
            }
            ArrayList<Float> list = new ArrayList<>();
            // Reading stops at the first non-number; for example, [1, 2] with scale 2 yields 2 and
            // 4. An array the caller opened is left open for the caller to end.
            while (reader.hasNext() && reader.peek() == JsonReader.Token.NUMBER) {
                list.add((float) reader.nextDouble() * scale);
            }
            if (opened) {
                // Whatever follows the numbers inside an array this parser opened is skipped, so
                // endArray meets the closing bracket.
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
            }
            // Only a bare number becomes a Float; [5] still gives a one-element float[], and no
            // numbers give an empty float[].
            if (list.size() == 1 && !opened) {
                return list.get(0);
            }
            float[] values = new float[list.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = list.get(i);
            }
            return values;
        }
    };

    private Parsers() {
    }
}
