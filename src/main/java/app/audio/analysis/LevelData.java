/*
 * Holds the levels and bpm that AnalysisManager passes to its host, with a levelCount fixed at
 * construction.
 */
package app.audio.analysis;

public final class LevelData {

    public final int levelCount;
    public float[] levels;
    public float bpm;

    public LevelData(int levelCount) {
        this.levelCount = levelCount;
    }
}
