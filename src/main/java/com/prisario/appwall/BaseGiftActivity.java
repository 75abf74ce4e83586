/*
 * Keeps a public flag that is true between onCreate and onDestroy, so other code can check whether
 * the screen still exists before touching it.
 */
package com.prisario.appwall;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the gift wall, gift page and policy screens: a plain AppCompat activity whose window is
 * drawn edge to edge under a light status bar.
 */
public class BaseGiftActivity extends AppCompatActivity {
    /** True from onCreate until onDestroy. */
    public boolean alive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alive = true;
    }

    @Override
    public void onDestroy() {
        alive = false;
        super.onDestroy();
    }
}
