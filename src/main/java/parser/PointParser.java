/*
 * A stateless singleton that reads a point in three forms: a whole [x, y] array, an {"x", "y"}
 * object, or two bare numbers inside an array the caller has opened. Both coordinates are
 * multiplied by scale.
 */
package parser;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a point, written as [x, y] or as {"x": .., "y": ..}, and scales both coordinates.
 */
public final class PointParser implements ValueParser<PointF> {

    public static final PointParser INSTANCE = new PointParser();

    private PointParser() {
    }

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        JsonReader.Token token = reader.peek();
        if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            float x = (float) reader.nextDouble();
            float y = (float) reader.nextDouble();
            // Extra elements, such as a z in [x, y, z], are skipped so endArray matches.
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
            // Example: [2, 3] with scale 1.5 gives the point (3, 4.5).
            return new PointF(x * scale, y * scale);
        }
        if (token == JsonReader.Token.BEGIN_OBJECT) {
            // A missing "x" or "y" key leaves that coordinate 0. Each may be a number or a
            // one-element array, through readFloat.
            float x = 0f;
            float y = 0f;
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("x".equals(name)) {
                    x = JsonValues.readFloat(reader);
                } else if ("y".equals(name)) {
                    y = JsonValues.readFloat(reader);
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            return new PointF(x * scale, y * scale);
        }
        if (token == JsonReader.Token.NUMBER) {
            // Inside an array the caller has already opened: x and y are the next two numbers.
            float x = (float) reader.nextDouble();
            float y = (float) reader.nextDouble();
            // The rest of the caller's array is skipped, but the array is left open;
            // AnimatableParser closes it with endArray.
            while (reader.hasNext()) {
                reader.skipValue();
            }
            return new PointF(x * scale, y * scale);
        }
        throw new IllegalArgumentException("Cannot convert json to point. Next token is " + token);
    }
}
