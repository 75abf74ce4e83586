/*
 * parse() reads a property object and uses only its "k" entry. An array of objects becomes one
 * keyframe each through parseKeyframe; anything else becomes one static keyframe read by the
 * ValueParser. After reading, each keyframe's end frame, and any missing end value, is taken from
 * the next keyframe. A property given as a string yields an empty list.
 */
package parser;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the keyframes of an animated Lottie property: an object whose "k" holds either a static
 * value or an array of keyframe objects with a start frame "t" and a start value "s".
 */
public final class AnimatableParser {

    private AnimatableParser() {
    }

    /**
     * A static value gives one keyframe at frame 0. isPoint tells that values are positions; the
     * keyframes here carry no path, so it does not change how they are read.
     */
    public static List<Keyframe<Object>> parse(JsonReader reader, LottieComposition composition, float scale,
                                               ValueParser parser, boolean isPoint) throws IOException {
        List<Keyframe<Object>> keyframes = new ArrayList<>();
        // A string property yields an empty list, so callers must handle having no keyframes.
        if (reader.peek() == JsonReader.Token.STRING) {
            // an expression, which is not evaluated
            reader.skipValue();
            return keyframes;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            if (!"k".equals(reader.nextName())) {
                reader.skipValue();
                continue;
            }
            if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                reader.beginArray();
                // Peeking at the first element tells the two cases apart: objects mean animated
                // keyframes, while numbers are a static value such as [x, y].
                if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
                    while (reader.hasNext()) {
                        keyframes.add(parseKeyframe(reader, composition, scale, parser));
                    }
                } else {
                    // The parser is called from inside the already opened array. For example,
                    // PointParser reads [10, 20] from its NUMBER branch as one point.
                    Object value = parser.parse(reader, scale);
                    keyframes.add(new Keyframe<Object>(composition, value, value, null, 0f, null));
                }
                // Any elements the parser left unread are skipped so that endArray matches.
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
            } else {
                Object value = parser.parse(reader, scale);
                keyframes.add(new Keyframe<Object>(composition, value, value, null, 0f, null));
            }
        }
        reader.endObject();
        // Each keyframe lasts until the next one starts.
        for (int i = 0; i < keyframes.size() - 1; i++) {
            Keyframe<Object> keyframe = keyframes.get(i);
            keyframe.endFrame = keyframes.get(i + 1).startFrame;
            // This is a reference comparison. It matches only where no separate "e" value was
            // read, so an explicit end value is kept even if it is equal.
            if (keyframe.endValue == keyframe.startValue) {
                keyframe.endValue = keyframes.get(i + 1).startValue;
            }
        }
        return keyframes;
    }

    private static Keyframe<Object> parseKeyframe(JsonReader reader, LottieComposition composition, float scale,
                                                  ValueParser parser) throws IOException {
        float startFrame = 0f;
        Object startValue = null;
        Object endValue = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("t".equals(name)) {
                startFrame = (float) reader.nextDouble();
            } else if ("s".equals(name)) {
                startValue = parser.parse(reader, scale);
            } else if ("e".equals(name)) {
                endValue = parser.parse(reader, scale);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // A missing "t" starts the keyframe at frame 0, a missing "s" leaves the start null, and a
        // missing "e" makes the end the same object as the start.
        return new Keyframe<Object>(composition, startValue, endValue != null ? endValue : startValue, null, startFrame, null);
    }
}
