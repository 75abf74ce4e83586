/*
 * Matches only the view whose id is the audio-list button; the trim screen passes it when toggling
 * its bottom control row.
 */
package com.prisario.ringtone.activity;

import android.view.View;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.ViewUtils;

public final class AudioListFilter implements ViewUtils.ViewFilter {
    @Override
    public final boolean test(Object t) {
        return ((View) t).getId() == R.id.audio_editor_audio_list;
    }

}
