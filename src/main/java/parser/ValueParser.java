/*
 * Parsers start at the reader's current token, and AnimatableParser calls them both on whole
 * values and inside arrays it has opened.
 */
package parser;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one value of an animation property from Lottie JSON; scale converts its units.
 */
public interface ValueParser<T> {

    T parse(JsonReader reader, float scale) throws IOException;
}
