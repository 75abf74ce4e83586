/*
 * Carries a fixed message and no extra state, and is created only through the no-argument
 * constructor.
 */
package pinyinformat;

import app.pinyin.PinyinException;

/**
 * Thrown for a pinyin output format that cannot be produced: tone marks together with ü written
 * as "v" or "u:".
 */
public final class BadFormatCombinationException extends PinyinException {

    public BadFormatCombinationException() {
        super("tone marks cannot be used with option WITH_V or WITH_U_AND_COLON");
    }
}
