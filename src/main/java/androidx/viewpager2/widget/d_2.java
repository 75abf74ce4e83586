/*
 * Mutable holder of three untyped slots whose meaning depends on kind.
 */
package androidx.viewpager2.widget;

import app.util.AppUtils;

/**
 * A holder of three settings, read by identity. Kind 3 is the pinyin output format: c is how ü is
 * written (AppUtils.WITH_U_AND_COLON, WITH_V or WITH_U_UNICODE), d the letter case (upper case
 * when it is the upper-case marker, lower case otherwise) and e the tone style (null keeps the
 * tone numbers). Other kinds start empty and hold what their owner puts in them, for example the
 * feedback screen's class in c.
 */
public final class d_2 {

    public final int kind;
    public Object c;
    public Object d;
    public Object e;

    public d_2(int kind) {
        this.kind = kind;
        // Only kind 3 gets a default, the u-and-colon form in c; d and e start null, which means
        // lower case and tone numbers until they are set.
        if (kind == 3) {
            this.c = AppUtils.WITH_U_AND_COLON;
        }
    }
}
