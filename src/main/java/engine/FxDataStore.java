/*
 * Keeps one FXEffectData per FX pad effect, each created with both values at 0.5, and hands them
 * out by index. notifyChanged queues applyFx for every effect channel on the manager's single
 * worker thread, so new settings reach the tracks in the same order as the other engine calls.
 */
package engine;

import com.prisario.beatmaker.entity.FXEffectData;

/**
 * The stored settings of the FX pad effects, one FXEffectData per effect. notifyChanged applies a
 * changed setting to every track.
 */
public final class FxDataStore {

    /**
     * Holds the settings.
     */
    public static final class Source {
        public final FXEffectData[] data = new FXEffectData[FxEffectParams.FX_COUNT];

        public Source() {
            for (int i = 0; i < data.length; i++) {
                data[i] = new FXEffectData(i, 0.5f, 0.5f);
            }
        }

        public FXEffectData[] getFxEffectData() {
            return data;
        }
    }

    public final Source source = new Source();

    public FXEffectData get(int index) {
        FXEffectData[] data = source.getFxEffectData();
        // An index that is negative or at least FX_COUNT gives null instead of throwing.
        return index >= 0 && index < data.length ? data[index] : null;
    }

    public void notifyChanged() {
        FxEffectManager manager = FxEffectManager.getInstance();
        for (final EffectChannel channel : manager.effectChannels) {
            manager.executor.execute(new Runnable() {
                @Override
                public void run() {
                    channel.applyFx();
                }
            });
        }
    }
}
