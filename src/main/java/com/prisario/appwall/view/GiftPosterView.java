/*
 * Image view that sets CENTER_CROP in both constructors, so a poster fills the view and its
 * overflow is cut evenly on both sides.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Shows a gift's poster filling its bounds, cropped around the centre. */
public class GiftPosterView extends AppCompatImageView {
    public GiftPosterView(Context context) {
        this(context, null);
    }

    public GiftPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
