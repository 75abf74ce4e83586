/*
 * A lazily made singleton that, when a screen is registered, draws the FX spot exactly when bit 4
 * of getEffectFlags is set, meaning some effect channel is enabled. With no screen registered it
 * does nothing.
 */
package engine;

/**
 * Brings the beat maker screen in line with the effect state after an FX pad change: the FX tool's
 * spot and the FX toggles.
 */
public final class FxRefresher {

    public static volatile FxRefresher instance;

    public static FxRefresher getInstance() {
        if (instance == null) {
            synchronized (FxRefresher.class) {
                if (instance == null) {
                    instance = new FxRefresher();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        FxEffectManager manager = FxEffectManager.getInstance();
        if (manager.callback != null) {
            manager.callback.fxSpot.setDrawSpot((manager.getEffectFlags() & 4) != 0);
        }
    }
}
