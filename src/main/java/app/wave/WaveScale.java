/*
 * Turns a SoundFile's per-frame gains into drawable levels. computeLevels normalises and smooths
 * the gains into frameLevels, then updateZoom resamples them to one level per step for zoomLevel
 * and duration. Set soundFile, gains and duration before computeLevels, and call updateZoom again
 * after changing zoomLevel. getMillisPerFrame and the pixel conversions use the same zoom, so
 * levels and positions line up.
 */
package app.wave;

/**
 * The wave of a SoundFile as drawn at a zoom level: one level (0 to 1) per horizontal step of
 * density pixels, and the conversions between milliseconds and pixels. Zoom level 0 is the
 * closest (a quarter frame per step), each level up doubles the time per step, up to 5.
 */
public class WaveScale {
    public static final int MAX_ZOOM = 5;

    public SoundFile soundFile;
    public int[] gains;
    public int zoomLevel = 3;
    /** Pixels per level step. */
    public int density = 1;
    /** Length shown, in milliseconds. */
    public int duration;
    /** Levels at the current zoom; null until computed. */
    public float[] levels;
    /** Levels of whole frames, normalised to the loudest frame and lightly smoothed. */
    public float[] frameLevels;

    public boolean isReady() {
        return soundFile != null && levels != null;
    }

    /**
     * Milliseconds covered by one level step at the current zoom.
     */
    public float getMillisPerFrame() {
        if (soundFile == null || soundFile.sampleRate <= 0) {
            return 1f;
        }
        // One frame in ms; for example, 1024 × 1000 / 44100 ≈ 23.2 ms, so at zoom 3 a step of 2
        // frames is about 46.4 ms.
        float frameMs = soundFile.samplesPerFrame * 1000f / soundFile.sampleRate;
        return frameMs * framesPerStep();
    }

    private float framesPerStep() {
        // 2^zoom / 4 with zoom clamped to 0..5: 0.25 frames at zoom 0, 1 at zoom 2, 8 at zoom 5.
        return (float) Math.pow(2, Math.max(0, Math.min(zoomLevel, MAX_ZOOM))) / 4f;
    }

    public float timeToPixels(int ms) {
        return ms / getMillisPerFrame() * density;
    }

    public int pixelsToTime(float px) {
        return (int) (px / density * getMillisPerFrame());
    }

    /**
     * Builds the frame levels from gains, then the levels of the current zoom.
     */
    public void computeLevels() {
        if (gains == null || gains.length == 0) {
            frameLevels = new float[0];
            updateZoom();
            return;
        }
        int n = gains.length;
        // Starts at 1, so all-zero gains never divide by zero.
        float max = 1f;
        for (int g : gains) {
            max = Math.max(max, g);
        }
        frameLevels = new float[n];
        for (int i = 0; i < n; i++) {
            // A 1-2-1 weighted average in which an edge frame stands in for its missing neighbour;
            // for example, gains 0, 100, 0 give 50 for the middle frame.
            float prev = gains[Math.max(0, i - 1)];
            float next = gains[Math.min(n - 1, i + 1)];
            float smooth = (prev + 2f * gains[i] + next) / 4f;
            frameLevels[i] = Math.min(1f, smooth / max);
        }
        updateZoom();
    }

    /**
     * Rebuilds levels for zoomLevel.
     */
    public void updateZoom() {
        if (frameLevels == null || soundFile == null) {
            levels = null;
            return;
        }
        float perStep = getMillisPerFrame();
        // Enough steps to cover the whole duration, rounded up; a duration of 0 gives no steps.
        int count = perStep > 0 ? (int) Math.ceil(duration / perStep) : 0;
        float fps = framesPerStep();
        int frames = frameLevels.length;
        float[] result = new float[Math.max(0, count)];
        for (int i = 0; i < result.length && frames > 0; i++) {
            float start = i * fps;
            // Zoomed in, with at most one frame per step, levels are interpolated linearly between
            // neighbouring frames; for example, at 0.25 frames per step, step 1 lies a quarter of
            // the way from frame 0 to frame 1.
            if (fps <= 1f) {
                // Indices are clamped to the last frame, so steps past the end of the gains repeat
                // the final level.
                int a = Math.min(frames - 1, (int) start);
                int b = Math.min(frames - 1, a + 1);
                float t = start - (int) start;
                result[i] = frameLevels[a] + (frameLevels[b] - frameLevels[a]) * t;
            } else {
                int a = Math.min(frames - 1, (int) start);
                int b = Math.min(frames, (int) (start + fps));
                float peak = 0f;
                for (int f = a; f < Math.max(b, a + 1); f++) {
                    peak = Math.max(peak, frameLevels[f]);
                }
                result[i] = peak;
            }
        }
        levels = result;
    }
}
