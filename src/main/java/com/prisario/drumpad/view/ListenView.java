/*
 * Adds no behaviour to ShineImageView beyond the two-argument constructor that layout inflation
 * calls, so the icon can be declared in XML.
 */
package com.prisario.drumpad.view;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.mix.view.ShineImageView;

/**
 * The listen button's icon of the lesson screen; it pulses after the lesson has been played to
 * the user, inviting another listen.
 */
public class ListenView extends ShineImageView {

    public ListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
