/*
 * Holds one pad's settings; the no-argument constructor leaves it unused, with no colour and no
 * sample.
 */
package com.bumptech.glide.manager;

/**
 * Settings of one pad in a drum-pad lesson: whether it is used (b), its key colour as text (c,
 * read by KeyColorParser) and the sample it plays (d, a drumpad SamplerItem, or null for none).
 */
public final class o_2 {

    public boolean b;
    public Object c;
    public Object d;

    public o_2() {
    }

    public o_2(boolean enabled, String color, Object samplerItem) {
        this.b = enabled;
        this.c = color;
        this.d = samplerItem;
    }
}
