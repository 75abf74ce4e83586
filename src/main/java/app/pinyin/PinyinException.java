/*
 * A checked exception with no extra state; the two constructors differ only in whether a message
 * is set.
 */
package app.pinyin;

/**
 * Raised when a character can't be turned into pinyin with the requested output format.
 */
public class PinyinException extends Exception {

    public PinyinException() {
        super();
    }

    public PinyinException(String message) {
        super(message);
    }
}
