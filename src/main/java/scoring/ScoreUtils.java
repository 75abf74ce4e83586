/*
 * Static helpers with no state. They turn a score between 0 and 1 into stars, a pass, a percentage
 * text, a lesson title and a download key.
 */
package scoring;

import android.content.Context;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.entity.Project;

/**
 * Scores of the beat and drum pad lessons. A score is the share of hits, from 0 to 1; it earns one
 * star from 0.6, two from 0.8 and three from 0.9, and a lesson counts as passed with one star.
 */
public final class ScoreUtils {

    public static final float ONE_STAR = 0.6f;
    public static final float TWO_STARS = 0.8f;
    public static final float THREE_STARS = 0.9f;

    public static int getStarCount(float score) {
        // The thresholds are checked from the highest down, and each is inclusive. For example,
        // 0.85 gives 2 stars, 0.9 gives 3, and 0.59 gives 0, which is not a pass.
        if (score >= THREE_STARS) {
            return 3;
        }
        if (score >= TWO_STARS) {
            return 2;
        }
        return score >= ONE_STAR ? 1 : 0;
    }

    public static boolean isPassed(float score) {
        return getStarCount(score) >= 1;
    }

    /**
     * The score as a whole percentage, e.g. 0.876 gives "87%".
     */
    public static String formatScore(float score) {
        // Out-of-range scores are clamped first, so 1.3 gives "100%" and -0.2 gives "0%"; the int
        // cast truncates rather than rounds.
        return (int) (Math.max(0f, Math.min(1f, score)) * 100) + "%";
    }

    /**
     * Title of the lesson at index, counted from 1: index 0 gives "Lesson 1".
     */
    public static String getLessonTitle(Context context, int index) {
        return context.getString(R.string.lesson_title, index + 1);
    }

    /**
     * The key of a project's lesson data download: the remote "data.json" when the project has a
     * server folder, otherwise its local copy.
     */
    public static String getDownloadKey(Project project) {
        // data.json is appended with no separator, so the URL and the folder must already end in
        // one for the key to name a file inside them.
        return project.getUrl() != null ? project.getUrl() + "data.json" : project.getFolder() + "data.json";
    }
}
