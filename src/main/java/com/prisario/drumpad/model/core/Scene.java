/*
 * getPads returns padsB for B and padsA otherwise.
 */
package com.prisario.drumpad.model.core;

/**
 * The two pad pages of a drum kit. Each scene holds its own twelve sounds.
 */
public enum Scene {
    A, B
}
