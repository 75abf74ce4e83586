/*
 * Stand-in for com.prisario.audio.BPMStatistics of the maker's native codec library (not served
 * by any registry).
 */
package com.prisario.audio;

import java.util.ArrayDeque;

/**
 * Collects BPM estimates and answers the one seen most often (estimates are grouped to whole
 * beats). Keeps at most maxCount of the latest estimates; until minCount have come in, the
 * answer is 0.
 */
public final class BPMStatistics {
    private final int minCount;
    private final int maxCount;
    private final ArrayDeque<Float> values = new ArrayDeque<>();

    public BPMStatistics(int minCount, int maxCount) {
        this.minCount = minCount;
        this.maxCount = Math.max(1, maxCount);
    }

    public void addBpm(float bpm) {
        if (bpm <= 0f) {
            return;
        }
        values.addLast(bpm);
        while (values.size() > maxCount) {
            values.removeFirst();
        }
    }

    /**
     * The most frequent estimate (mean of those in the winning whole-BPM group), or 0.
     */
    public float getMostFrequentlyBpm() {
        if (values.isEmpty() || values.size() < minCount) {
            return 0f;
        }
        java.util.HashMap<Integer, float[]> groups = new java.util.HashMap<>();
        int best = -1;
        float[] bestGroup = null;
        for (float v : values) {
            int key = Math.round(v);
            float[] g = groups.get(key);
            if (g == null) {
                g = new float[2];
                groups.put(key, g);
            }
            g[0] += 1;
            g[1] += v;
            if (bestGroup == null || g[0] > bestGroup[0] || (g[0] == bestGroup[0] && key < best)) {
                bestGroup = g;
                best = key;
            }
        }
        return bestGroup[1] / bestGroup[0];
    }
}
