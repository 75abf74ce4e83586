/*
 * Stand-in for com.prisario.audio.BPMDetector of the maker's native codec library (not served by
 * any registry).
 */
package com.prisario.audio;

import java.util.HashMap;
import java.util.Map;

/**
 * Streaming tempo detector on mono 16-bit PCM: builds an energy-onset envelope (100 values a
 * second), and every 1.5 s of input autocorrelates the last 6 s of it over the lags of 70 to 180
 * BPM. getBpm answers the new estimate then, and 0 in between.
 */
public final class BPMDetector {
    private static final int ENVELOPE_RATE = 100;
    private static final int WINDOW = 6 * ENVELOPE_RATE;
    private static final int STEP = 150;
    private static final float MIN_BPM = 70f;
    private static final float MAX_BPM = 180f;

    private static final Map<Long, State> STATES = new HashMap<>();
    private static long nextHandle = 1;

    private BPMDetector() {
    }

    private static final class State {
        final int hop;
        final float[] onset = new float[WINDOW];
        int filled;
        int head;
        int sinceEstimate;
        double energy;
        int hopCount;
        double lastEnergy = -1;

        State(int sampleRate) {
            hop = Math.max(1, sampleRate / ENVELOPE_RATE);
        }
    }

    /**
     * Returns a detector handle for the given channel count and sample rate, 0 when they are
     * invalid.
     */
    public static long create(int channels, int sampleRate) {
        if (channels <= 0 || sampleRate <= 0) {
            return 0;
        }
        synchronized (STATES) {
            long id = nextHandle++;
            STATES.put(id, new State(sampleRate));
            return id;
        }
    }

    /**
     * Feeds sampleCount mono samples; returns a BPM estimate when one is due, else 0.
     */
    public static float getBpm(long handle, byte[] mono, int sampleCount) {
        State s;
        synchronized (STATES) {
            s = STATES.get(handle);
        }
        if (s == null) {
            return 0f;
        }
        float result = 0f;
        int count = Math.min(sampleCount, mono.length / 2);
        for (int i = 0; i < count; i++) {
            double v = (short) ((mono[i * 2] & 0xff) | (mono[i * 2 + 1] << 8)) / 32768.0;
            s.energy += v * v;
            if (++s.hopCount == s.hop) {
                double e = Math.sqrt(s.energy / s.hop);
                float onset = s.lastEnergy < 0 ? 0f : (float) Math.max(0, e - s.lastEnergy);
                s.lastEnergy = e;
                s.energy = 0;
                s.hopCount = 0;
                s.onset[s.head] = onset;
                s.head = (s.head + 1) % WINDOW;
                if (s.filled < WINDOW) {
                    s.filled++;
                }
                if (++s.sinceEstimate >= STEP && s.filled >= WINDOW * 2 / 3) {
                    s.sinceEstimate = 0;
                    float bpm = estimate(s);
                    if (bpm > 0f) {
                        result = bpm;
                    }
                }
            }
        }
        return result;
    }

    private static float estimate(State s) {
        int n = s.filled;
        float[] x = new float[n];
        float mean = 0;
        for (int i = 0; i < n; i++) {
            x[i] = s.onset[(s.head - n + i + WINDOW) % WINDOW];
            mean += x[i];
        }
        mean /= n;
        for (int i = 0; i < n; i++) {
            x[i] -= mean;
        }
        int minLag = (int) Math.floor(60f * ENVELOPE_RATE / MAX_BPM);
        int maxLag = (int) Math.ceil(60f * ENVELOPE_RATE / MIN_BPM);
        double[] r = new double[maxLag + 2];
        int best = -1;
        for (int lag = minLag - 1; lag <= maxLag + 1 && lag < n; lag++) {
            double sum = 0;
            for (int i = lag; i < n; i++) {
                sum += x[i] * x[i - lag];
            }
            r[lag] = sum / (n - lag);
            if (lag >= minLag && lag <= maxLag && (best < 0 || r[lag] > r[best])) {
                best = lag;
            }
        }
        if (best < 0 || r[best] <= 0) {
            return 0f;
        }
        // Parabolic interpolation around the peak for a fractional lag.
        double lag = best;
        double a = r[best - 1];
        double b = r[best];
        double c = r[best + 1];
        double d = a - 2 * b + c;
        if (d < 0) {
            lag += 0.5 * (a - c) / d;
        }
        return (float) (60.0 * ENVELOPE_RATE / lag);
    }

    public static void release(long handle) {
        synchronized (STATES) {
            STATES.remove(handle);
        }
    }
}
