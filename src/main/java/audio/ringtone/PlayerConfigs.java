/*
 * Builds message-dialog parameters from the dialog defaults and makes the dialog cancelable. It
 * then themes them with values from the ViewTagScanner provider. One color serves both button
 * texts and the accent. Each button gets its own ripple background built from the same provider
 * value, so the two drawables are separate objects.
 */
package audio.ringtone;

import android.content.Context;

import androidx.work.j_2;

import app.dialog2.MessageDialog;
import app.headset.util.DrawableUtils;
import app.viewtag.ViewTagScanner;

public final class PlayerConfigs {
    public static MessageDialog.MessageParams createPlayerBuilder(Context context) {
        MessageDialog.MessageParams withDefaults = MessageDialog.MessageParams.withDefaults(context);
        j_2 provider = ViewTagScanner.getInstance().getProvider();
        withDefaults.background = provider.e();
        withDefaults.cancelable = true;
        int color = provider.o();
        withDefaults.negativeTextColor = color;
        withDefaults.positiveTextColor = color;
        withDefaults.accentColor = color;
        withDefaults.titleColor = provider.h();
        withDefaults.messageColor = provider.i();
        withDefaults.positiveBackground = DrawableUtils.createRectRipple(provider.g());
        withDefaults.negativeBackground = DrawableUtils.createRectRipple(provider.g());
        return withDefaults;
    }
}
