/*
 * Single no-argument hook that a Glide module calls during set-up.
 */
package app.glide;

/**
 * Set-up hook of a Glide module, run once before its components are registered.
 */
public interface GlideInitializer {
    void onInit();
}
