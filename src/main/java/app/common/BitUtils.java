/*
 * Groups static theme helpers with a response parser whose behaviour is chosen by kind. The static
 * methods read the current deck theme colour or the skin provider. An instance built with a kind
 * decides in parse which reader handles the stream.
 */
package app.common;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.io.InputStream;

import com.prisario.libfloatingbutton.FloatingActionButton;

import app.rate.RateResponse;
import app.viewtag.ViewTagTraverser;
import http.ResponseParser;

/**
 * Shared look-and-feel values: skin colours resolved for a screen, the floating button's theme,
 * the system bar style of dialogs, and the audio file extensions the app can open. An instance is
 * a response parser picked by its kind: 7 reads the rate-dialog threshold (RateResponse).
 */
public final class BitUtils implements ResponseParser<Object> {

    /** The audio file extensions the app lists and opens (compared ignoring case). */
    public static final String[] reservedNames = {"mp3", "wav", "aac", "m4a", "ogg", "flac", "amr", "wma", "ape", "mid"};

    /** Pinyin output case marker for lower-case letters (the upper-case one is tasks.CoreUtils.UPPERCASE). */
    public static final Object toneFormat = new Object();

    /**
     * Chosen at construction; parse supports only 7.
     */
    public final int kind;

    public BitUtils(int kind) {
        this.kind = kind;
    }

    @Override
    public Object parse(InputStream in, String encoding) {
        switch (kind) {
            case 7:
                return RateResponse.parse(in, encoding);
            default:
                // Any kind other than 7 fails when parse is called, not at construction.
                throw new IllegalStateException("No parser of kind " + kind);
        }
    }

    /**
     * A skin colour for this screen: a colour of 0 means "follow the screen", which is the theme
     * colour of the deck the screen works with.
     */
    public static int resolveColor(Context context, int color) {
        // Example: 0 yields the theme colour, while 0xFF2196F3 is returned unchanged; fully
        // transparent black therefore can't be requested directly.
        return color != 0 ? color : app.theme.BitUtils.getThemeColor(context);
    }

    /** Colours the floating button with the screen's deck colour, darker while pressed. */
    public static void applyFabTheme(Context context, FloatingActionButton button) {
        int color = app.theme.BitUtils.getThemeColor(context);
        button.setNormalColor(color);
        // blendARGB mixes each channel 80/20 with black: 0xFF808080 becomes about 0xFF666666, and
        // alpha stays 255 because black's alpha is 255 too.
        button.setPressedColor(ColorUtils.blendARGB(color, Color.BLACK, 0.2f));
    }

    /** Whether dialogs draw dark system bar icons, as the current skin asks. */
    public static boolean getSystemBarStyle() {
        // The answer comes entirely from the provider the traverser currently holds.
        return ViewTagTraverser.getInstance().getProvider().v();
    }
}
