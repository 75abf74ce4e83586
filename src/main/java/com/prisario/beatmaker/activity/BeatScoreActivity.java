/*
 * Shows the result screen after a beat lesson, reading the score, the current lesson index and the
 * next lesson index from the launching intent. initView turns the score into a star count, then
 * fills in the lesson title, the praise or retry message and the formatted score, styles the
 * buttons, animates the stars and plays a win or fail sound. onClick routes the buttons. Next
 * shows an interstitial ad and then returns RESULT_OK with KEY_INDEX set to nextIndex, Replay
 * closes with no result, and Home or Back-to-list start BeatTutorialActivity.
 */
package com.prisario.beatmaker.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.drumpad.view.StarsView;

import anim.ProgressAnimationListener;

import app.headset.util.DensityUtils;
import util.DrawableFactory;

import scoring.ScoreUtils;
import app.media.utils.MediaHelper;

import sound.SoundPlayer;

public class BeatScoreActivity extends BaseBeatActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Read from KEY_SCORE in initView; it sets the star level, the message, the sound and the
     * displayed score.
     */
    public float score;
    /**
     * -1 means there is no next lesson: initView then hides the Next button, and otherwise this
     * value goes back to the caller as KEY_INDEX.
     */
    public int nextIndex = -1;

    @Override
    public final boolean enableToolbar() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_score;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next://下一题
                // The result is set only inside the ad callback, and setResult must run before
                // onBackPressed so the result is attached when this activity finishes.
                MediaHelper.showInterstitialAd(this, () -> {
                    Intent data = new Intent();
                    data.putExtra("KEY_INDEX", nextIndex);
                    setResult(RESULT_OK, data);
                    onBackPressed();
                });
                break;
            case R.id.back_list://返回列表
            case R.id.menu_home://主页
                startActivity(new Intent(this, BeatTutorialActivity.class));
                break;
            case R.id.replay://重玩本题
                // No result is set here, so the caller receives the default RESULT_CANCELED with
                // no data.
                onBackPressed();
                break;
        }
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Stays 0 when there is no intent, so the title then falls back to lesson index 0.
        int currentIndex = DEFAULT_VALUE;
        if (intent != null) {
            score = intent.getFloatExtra("KEY_SCORE", DEFAULT_VALUE);
            intent.getFloatExtra("KEY_BEST", DEFAULT_VALUE);
            currentIndex = intent.getIntExtra("KEY_CURRENT_INDEX", DEFAULT_VALUE);
            // The -1 default matches the "no next lesson" value tested further down.
            nextIndex = intent.getIntExtra("KEY_NEXT_INDEX", -1);
        }
        int color = getResources().getColor(R.color.theme_color);

        // 标题栏
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_beat_score_close);
        toolbar.setTitle(ScoreUtils.getLessonTitle(this, currentIndex));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        View titleLayout = toolbar.findViewById(R.id.title_layout);
        titleLayout.findViewById(R.id.menu_home).setOnClickListener(this);


        TextView message = view.findViewById(R.id.message);
        TextView values = view.findViewById(R.id.score);
        StarsView starsView = view.findViewById(R.id.stars_view);
        TextView nextBtn = view.findViewById(R.id.next);
        TextView replayBtn = view.findViewById(R.id.replay);
        TextView backList = view.findViewById(R.id.back_list);
        nextBtn.setOnClickListener(this);
        replayBtn.setOnClickListener(this);
        backList.setOnClickListener(this);
        int start = 100;
        int end = 0x33000000;
        int replay_start = 0x26FFFFFF;
        int replay_end = 0x33FFFFFF;

        nextBtn.setBackground(DrawableFactory.createSelector(DensityUtils.dpToPx(this,start), color, end));
        replayBtn.setBackground(DrawableFactory.createSelector(DensityUtils.dpToPx(this,start), replay_start, replay_end));
        backList.setBackground(DrawableFactory.createSelector(DensityUtils.dpToPx(this,start), 0, replay_end));

        // The two thresholds differ. A level of 3 or more gives the positive message, while a
        // level of 1 or more plays the win sound. For example, level 2 shows the negative message
        // but plays audio_win.wav.
        int level = ScoreUtils.getStarCount(score);
        message.setText(level >= 3?R.string.positive_message_detail:R.string.negative_message_detail);

        values.setText(ScoreUtils.formatScore(score));
        starsView.setStars(level);
        if (nextIndex != -1) {
            nextBtn.setVisibility(View.VISIBLE);
        } else {
            nextBtn.setVisibility(View.GONE);
            // With Next hidden, Replay takes the theme-colour selector that Next would have used,
            // so it becomes the main button.
            replayBtn.setBackground(DrawableFactory.createSelector(DensityUtils.dpToPx(this,start), color, end));
        }
        // The value overshoots from 0.3 to 1.12 and settles at 1 over 1000 ms, and each step is
        // passed to ProgressAnimationListener along with starsView.
        ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1.12f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ProgressAnimationListener(starsView, 0));
        animator.start();
        String music = level >= 1 ? "drumpad/audio_win.wav" : "drumpad/audio_failed.wav";
        SoundPlayer.getInstance().play(music, null);
    }

}
