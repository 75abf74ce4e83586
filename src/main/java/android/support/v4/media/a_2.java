/*
 * Concatenates a string and an int through a StringBuilder. A null text appends "null", and
 * negative numbers keep their sign: ("x", -2) gives "x-2".
 */
package android.support.v4.media;

/**
 * Builds strings from a text and a number.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * Returns text followed by the decimal number: ("values_", 3) gives "values_3".
     */
    public static String d(String text, int number) {
        return new StringBuilder().append(text).append(number).toString();
    }
}
