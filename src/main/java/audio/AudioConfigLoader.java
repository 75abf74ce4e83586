/*
 * Returns the shared AppPreferences and, on the first call only, copies colours, a progress
 * drawable and a background from the current skin provider into it. Because getAndSet flips the
 * flag before the copy starts, exactly one caller does the copy even under races. Other callers
 * may receive the instance before that copy has finished.
 */
package audio;

import androidx.work.j_2;

import media.AppPreferences;
import app.theme.DarkThemeSkin;
import app.headset.util.DrawableUtils;
import app.viewtag.ViewTagScanner;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioConfigLoader {
    public static final AtomicBoolean initialized = new AtomicBoolean();

    public static AppPreferences loadConfig() {
        AppPreferences config = AppPreferences.getInstance();
        if (!AudioConfigLoader.initialized.getAndSet(true)) {
            j_2 skin = ViewTagScanner.getInstance().getProvider();
            config.primaryColor = skin.h();
            AppPreferences.instance.accentColor = skin.o();
            AppPreferences.instance.secondaryColor = skin.i();
            // The overlay colour is picked by whether the skin is a DarkThemeSkin, and the accent
            // value is read from the skin again.
            AppPreferences.instance.progressDrawable = DrawableUtils.createProgressLayer(
                    skin instanceof DarkThemeSkin ? 0x4DFFFFFF : 0x66000000,
                    skin.o(), 4);
            AppPreferences.instance.background = skin.e();
            initialized.set(true);
        }
        return config;
    }
}
