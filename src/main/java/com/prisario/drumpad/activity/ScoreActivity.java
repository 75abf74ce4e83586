/*
 * Shows the result of a finished lesson. Score, best result and indices arrive as intent extras
 * and are drawn as messages, stars, a percentage and a one-second progress animation, together
 * with a win or fail sound. Replay returns to the previous screen without a result. Next returns
 * RESULT_OK with KEY_INDEX, the key LessonActivity.onActivityResult reads to select a lesson. Main
 * screen opens DrumPadActivity.
 */
package com.prisario.drumpad.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.drumpad.view.GradientProgressView;
import com.prisario.drumpad.view.StarsView;
import com.lb.library.AndroidUtil;

import animation.ProgressUpdateListener;

import scoring.ScoreUtils;

import sound.SoundPlayer;

import app.headset.util.DensityUtils;
import util.DrawableFactory;
import util.LocaleUtils;
import app.headset.util.StatusBarUtils;

public class ScoreActivity extends BaseBeatActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;
    public int currentIndex;
    /**
     * -1 means there is no next lesson, which hides the next button.
     */
    public int nextIndex = -1;
    /**
     * Score and best are fractions where 1 means 100%, as the percentage and progress-width
     * calculations below use them.
     */
    public float score;
    public float best;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.replay:
                // Leaving without setResult returns a cancelled result, which the lesson screen
                // answers by stopping its controller.
                onBackPressed();
                break;
            case R.id.next:
                Intent intent = new Intent();
                intent.putExtra("KEY_INDEX", nextIndex);
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
            case R.id.main_screen:
                AndroidUtil.start(this, DrumPadActivity.class);
                break;
        }
    }

    @Override
    public final void setupViews(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Missing extras leave score and best at 0 and nextIndex at -1.
        if (intent != null) {
            score = intent.getFloatExtra("KEY_SCORE", 0f);
            best = intent.getFloatExtra("KEY_BEST", 0f);
            currentIndex = intent.getIntExtra("KEY_CURRENT_INDEX", DEFAULT_INDEX);
            nextIndex = intent.getIntExtra("KEY_NEXT_INDEX", -1);
        }
        StatusBarUtils.adjustViewHeight(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(ScoreUtils.getLessonTitle(this, currentIndex));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        contentView.findViewById(R.id.bottom_spacing).setVisibility(LocaleUtils.isRtl(this) ? View.VISIBLE : View.GONE);
        TextView message = contentView.findViewById(R.id.message);
        TextView message_detail = contentView.findViewById(R.id.message_detail);
        TextView score_text = contentView.findViewById(R.id.score);
        TextView best_result = contentView.findViewById(R.id.best);
        StarsView starsView = contentView.findViewById(R.id.stars_view);
        View scoreBackground = contentView.findViewById(R.id.score_bg);
        GradientProgressView progressView = contentView.findViewById(R.id.progressBar);
        TextView replay = contentView.findViewById(R.id.replay);
        TextView next = contentView.findViewById(R.id.next);
        TextView mainScreen = contentView.findViewById(R.id.main_screen);
        replay.setOnClickListener(this);
        next.setOnClickListener(this);
        mainScreen.setOnClickListener(this);
        int themeColor = getResources().getColor(R.color.theme_color);
        float dp100 = DensityUtils.dp(this, 100f);
        replay.setBackground(DrawableFactory.createBackground(dp100, 0x1affffff, 0x1affffff));
        next.setBackground(DrawableFactory.createBackground(dp100, themeColor, 0x1a000000));
        mainScreen.setBackground(DrawableFactory.createBackground(dp100, 0x00000000, 0x1affffff));
        boolean positive = ScoreUtils.isPassed(score);
        message.setText(positive ? R.string.positive_message : R.string.negative_message);
        message_detail.setText(positive ? R.string.positive_message_detail : R.string.negative_message_detail);
        score_text.setText(ScoreUtils.formatScore(score));
        // Best is shown as a whole percent, with the sign first in RTL: best 0.876 truncates to 87
        // and is shown as 87% or %87.
        best_result.setText(getString(R.string.best_result, LocaleUtils.isRtl(this) ? "%" + (int) (best * 100) : (int) (best * 100) + "%"));
        starsView.setStars(ScoreUtils.getStarCount(score));
        if (nextIndex != -1) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.GONE);
            replay.setBackground(DrawableFactory.createBackground(dp100, themeColor, 0x1a000000));
        }
        progressView.setProgress(0);
        // The animator runs from 0.3 up to 1.12 and back to 1.0 over 1000 ms, driving the progress
        // view and score background through ProgressUpdateListener while the bar itself starts at
        // 0.
        ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1.12f, 1.0f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ProgressUpdateListener(progressView, scoreBackground));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only after the first animation ends does the bar animate to its share of the
                // maximum; max 100 and score 0.75 give 75.
                progressView.setProgressWidthAnimator((int) (progressView.getMax() * score));
            }
        });
        animator.start();
        // The sound uses the same pass test that chose the messages.
        SoundPlayer.getInstance().play(positive ? "drumpad/audio_win.wav" : "drumpad/audio_failed.wav", null);
    }
}
