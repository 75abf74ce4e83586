/*
 * Plain mutable flags, with enabled starting true and configured false, and no locking.
 */
package app.admanager;

/**
 * Whether the ad manager may still load and show ads, and whether its loading has been set up.
 * Once ads are removed, enabled stays false.
 */
public final class AdsState {
    public boolean enabled = true;
    public boolean configured;
}
