/*
 * Builds the gift wall screen in code: a clickable title bar over a frame that fills the rest of
 * the screen. PrinoLiaFragment is added into that frame under FRAGMENT_TAG. open starts the screen
 * from any context.
 */
package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.BaseGiftActivity;

import app.headset.util.DensityUtils;
import app.prinolia.PrinoLiaFragment;

/**
 * The gift wall: lists the promoted apps in the gift grids of PrinoLiaFragment under a title bar
 * that closes the screen.
 */
public class GiftActivity extends BaseGiftActivity implements View.OnClickListener {
    /**
     * Tag used to find an existing fragment after the activity is recreated.
     */
    public static final String FRAGMENT_TAG = "gift_wall";

    /** Opens the gift wall from any context. */
    public static void open(Context context) {
        // A null context is ignored.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, GiftActivity.class);
        // A context that is not an activity has no task to join, so NEW_TASK is needed for
        // startActivity to work.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(R.string.app_name);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels for this screen's density.
        int padding = DensityUtils.dpToPx(this, 16);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setOnClickListener(this);
        root.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets a restored fragment find its container again.
        container.setId(android.R.id.widget_frame);
        // Height 0 with weight 1 lets the frame take all the space below the title.
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        // After recreation the fragment manager restores the fragment itself, so it is added only
        // when none with the tag exists; this avoids a second copy.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new PrinoLiaFragment(), FRAGMENT_TAG)
                    .commit();
        }
    }

    /** The title bar closes the wall. */
    @Override
    public void onClick(View view) {
        finish();
    }
}
