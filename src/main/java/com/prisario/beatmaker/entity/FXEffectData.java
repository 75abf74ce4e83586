/*
 * Mutable holder of one effect's touch point under a fixed type; x and y change through the
 * setters, type never does.
 */
package com.prisario.beatmaker.entity;

/**
 * The stored setting of one FX pad effect: the touch point on the pad, each axis in 0..1.
 */
public class FXEffectData {

    public final int type;
    public float x;
    public float y;

    public FXEffectData(int type, float x, float y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
