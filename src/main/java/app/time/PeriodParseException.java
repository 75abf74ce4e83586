/*
 * Unchecked exception with a fixed message; calling getClass() on str throws when the text is
 * null.
 */
package app.time;

public final class PeriodParseException extends RuntimeException {
    public PeriodParseException(String str, ArithmeticException e) {
        super("Text cannot be parsed to a Period", e);
        str.getClass();
    }
}
