/*
 * Reads a single float from a number, or from the first element of an array.
 */
package parser;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Helpers for reading plain values from Lottie JSON.
 */
public final class JsonValues {

    private JsonValues() {
    }

    /**
     * Reads a number. An array gives its first number (the rest is skipped), as Lottie stores
     * some single values as one-element arrays.
     */
    public static float readFloat(JsonReader reader) throws IOException {
        JsonReader.Token token = reader.peek();
        if (token == JsonReader.Token.NUMBER) {
            return (float) reader.nextDouble();
        }
        if (token == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            // The first element must be a number; nextDouble throws on any other token, including
            // an empty array.
            float value = (float) reader.nextDouble();
            while (reader.hasNext()) {
                reader.skipValue();
            }
            reader.endArray();
            return value;
        }
        // Strings, objects, booleans and nulls are rejected with this exception.
        throw new IllegalArgumentException("Unknown value for token of type " + token);
    }
}
