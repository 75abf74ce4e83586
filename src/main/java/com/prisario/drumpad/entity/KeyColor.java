/*
 * Immutable look of a pad for one named colour: the name plus two int values, background and
 * clickImage, with getters for the two ints.
 */
package com.prisario.drumpad.entity;

/**
 * The look of a pad in one key colour: its background drawable and the image shown while it is
 * hit.
 */
public class KeyColor {

    public final String name;
    public final int background;
    public final int clickImage;

    public KeyColor(String name, int background, int clickImage) {
        this.name = name;
        this.background = background;
        this.clickImage = clickImage;
    }

    public int getBackground() {
        return background;
    }

    public int getClickImage() {
        return clickImage;
    }
}
