/*
 * Immutable record of one pad sound as readPads builds it: the sound file's absolute path, a
 * display name, the key colour name and the loop flag.
 */
package com.prisario.drumpad.entity;

/**
 * One pad sound of a drum kit: the sound file and the key colour its pad shows.
 */
public class SamplerItem {

    public final String path;
    public final String name;
    public final String color;
    /**
     * True for a sound that repeats in time with the kit's tempo while its pad is on; false for a
     * one-shot hit.
     */
    public final boolean loop;

    public SamplerItem(String path, String name, String color, boolean loop) {
        this.path = path;
        this.name = name;
        this.color = color;
        this.loop = loop;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public boolean isLoop() {
        return loop;
    }
}
