/*
 * Builds and shows a non-cancelable warning dialog from views made in code, but only while a
 * counter in SharedPreferences differs from SHOWN_ONCE. showUsageWarning increments that counter,
 * then fills title, message and two button TextViews with text from decryptString, each call
 * pairing a ciphertext and a key decoded from slices of the shared encodedStrings array. decrypt
 * turns the key into a SecretKeySpec through toSecretKey and getSecretKey, then runs a Cipher in
 * decrypt mode over Base64-decoded input. The negative button gets an OpenSettingsClickListener
 * and the positive one a DismissClickListener, both holding the same dialog.
 */
package com.QuataZa.Dialog.Manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UsageWarningDialog {
		/**
		 * Starting from the default 0, the first call sees 0, stores 1 and shows; the next call
		 * sees 1 and skips. Any stored value other than 1 shows the dialog again.
		 */
		private static final int SHOWN_ONCE = 1;
	
    public static void showUsageWarning(Context context) {
        // The dialog is shown only while the counter stored in the preferences is not SHOWN_ONCE
        SharedPreferences prefs = ResourceHelper.getSharedPreferences(
                context, DialogHelper.emptyString(), 0);
        if (DialogHelper.getInt(prefs, DialogHelper.emptyString(), 0) != SHOWN_ONCE) {
            // The increment is written before any view is built, re-reading the counter from a
            // fresh preferences lookup rather than from prefs, so a failure later in this method
            // still leaves the counter advanced.
            ViewHelper.apply(
                    ViewHelper.putInt(
                            ResourceHelper.edit(
                                    ResourceHelper.getSharedPreferences(context, DialogHelper.emptyString(), 0)),
                            DialogHelper.emptyString(),
                            DialogHelper.getInt(
                                    ResourceHelper.getSharedPreferences(context, DialogHelper.emptyString(), 0),
                                    DialogHelper.emptyString(),
                                    0)
                                + 1));

            // This single dialog instance is later handed to both click listeners, so either
            // button dismisses the same window.
            AlertDialog dialog =
                    DialogHelper.createDialog(new AlertDialog.Builder(context));
            // Root container; it is made vertical further down and holds title, message and the
            // button row in that order.
            LinearLayout layout = new LinearLayout(context);

            TextView title = new TextView(context);
            TextView message = new TextView(context);
            LinearLayout buttons = new LinearLayout(context);
            TextView btnPositive = new TextView(context);
            TextView btnNegative = new TextView(context);
			// Gets no text and takes slot 0 of the button row, before the two buttons.
			TextView space = new TextView(context);

            // Each text is decryptString(ciphertext, key), both decoded from back-to-back slices:
            // here 3 plus 24 reaches 27, then 27 plus 12 reaches 39, where the message slices
            // start (39 plus 44 is 83, 83 plus 19 is 102). Entries 0 to 2 are read by decrypt.
            DialogOps.setText(title, decryptString(DialogOps.decodeString(getEncodedStrings(), 3, 24,
                    2324), DialogHelper.decodeString(getEncodedStrings(), 27, 12, 1262)));
            DialogOps.setText(message, decryptString(ViewHelper.decodeString(getEncodedStrings(), 39, 44,
                    683), ViewHelper.decodeString(getEncodedStrings(), 83, 19, 1489)));
            DialogOps.setText(btnPositive, decryptString(ResourceHelper.decodeString(getEncodedStrings(),
                    102, 24, 2358), DialogHelper.decodeString(getEncodedStrings(), 126, 6, 1965)));
            DialogOps.setText(btnNegative, decryptString(ResourceHelper.decodeString(getEncodedStrings(),
                    132, 24, 2341), DialogHelper.decodeString(getEncodedStrings(), 156, 9, 2258)));

            // Bottom padding of 50 separates title from message; the message gets the same below
            // it.
            ViewHelper.setPadding(title, 0, 0, 0, 50);
            ResourceHelper.applyLayoutParams(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ResourceHelper.applyLayoutParams(message, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            DialogHelper.setGravity(title, Gravity.CENTER);
            DialogHelper.setGravity(message, Gravity.CENTER);

            ViewHelper.setPadding(message, 0, 0, 0, 50);

            ViewHelper.setTextSize(title, 18.0F);
            DialogHelper.setTextColor(title, ViewHelper.toColor(DialogHelper.decodeString(
                    getEncodedStrings(), 165, 7, 937)));
            // If any of the four drawable lookups throws, the catch restyles all four views with
            // DialogHelper.fallbackValue(), overwriting any already styled in the try. The third
            // argument stays 1 for the title and 0 for the others on both paths.
            try {
                DialogOps.applyStyle(title, DialogHelper.getDrawable(
                        ResourceHelper.getResources(context), ViewHelper.decodeString(getEncodedStrings(),
                                172, 9, 2471)), 1);
                DialogOps.applyStyle(message, DialogHelper.getDrawable(
                        ResourceHelper.getResources(context), ViewHelper.decodeString(getEncodedStrings(),
                                181, 11, 639)), 0);
                DialogOps.applyStyle(btnPositive, DialogHelper.getDrawable(
                        ResourceHelper.getResources(context), ViewHelper.decodeString(getEncodedStrings(),
                                192, 10, 1257)), 0);
                DialogOps.applyStyle(btnNegative, DialogHelper.getDrawable(
                        ResourceHelper.getResources(context), ViewHelper.decodeString(getEncodedStrings(),
                                202, 10, 2416)), 0);
            } catch (Exception e) {
                DialogOps.applyStyle(title, DialogHelper.fallbackValue(), 1);
                DialogOps.applyStyle(message, DialogHelper.fallbackValue(), 0);
                DialogOps.applyStyle(btnPositive, DialogHelper.fallbackValue(), 0);
                DialogOps.applyStyle(btnNegative, DialogHelper.fallbackValue(), 0);
            }

            // Sizes step down from title 18 to message 16 to buttons 15.
            ViewHelper.setTextSize(message, 16.0F);
            DialogHelper.setTextColor(message, ViewHelper.toColor(DialogHelper.decodeString(
                    getEncodedStrings(), 212, 7, 1505)));

            ViewHelper.setTextSize(btnPositive, 15.0F);
            ViewHelper.setPadding(btnPositive, 20, 0, 20, 0);
            DialogHelper.setTextColor(btnPositive, ViewHelper.toColor(
                    DialogOps.decodeString(getEncodedStrings(), 219, 7, 2868)));

            ViewHelper.setTextSize(btnNegative, 15.0F);
            // The negative button gets 30 of horizontal padding against 20 for the positive one.
            ViewHelper.setPadding(btnNegative, 30, 0, 30, 0);
            DialogHelper.setTextColor(btnNegative, ViewHelper.toColor(
                    DialogOps.decodeString(getEncodedStrings(), 226, 7, 1819)));

            DialogHelper.setOrientation(buttons, LinearLayout.HORIZONTAL);
            // Despite its name, this object is set only on the root layout below, never on the
            // title.
            LinearLayout.LayoutParams titleParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_VERTICAL;
            titleParams.weight = 1.0f;
            DialogHelper.setMargins(titleParams, 20, 0, 20, 0);

            // The same LayoutParams object is set on both the button row and btnPositive, so a
            // change to it affects both.
            LinearLayout.LayoutParams buttonsParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsParams.gravity = Gravity.RIGHT;
            buttonsParams.weight = 1.0f;

            ViewHelper.setLayoutParams(buttons, buttonsParams);
            ResourceHelper.applyLayoutParams(btnPositive, buttonsParams);
            DialogHelper.setGravity(btnPositive, Gravity.LEFT);

            // Child order in the row is space, positive, negative; btnNegative is given no
            // LayoutParams here.
            ResourceHelper.addView(buttons, space, 0);
            ResourceHelper.addView(buttons, btnPositive, 1);
            ResourceHelper.addView(buttons, btnNegative, 2);

            ResourceHelper.addView(layout, title, 0);
            ResourceHelper.addView(layout, message, 1);
            ResourceHelper.addView(layout, buttons, 2);

            ResourceHelper.setPadding(layout, 50, 50, 50, 50);
            ViewHelper.setElevation(layout, 0f);
            DialogHelper.setOrientation(layout, LinearLayout.VERTICAL);

            // Rounded background with radius 25 and a colour decoded from entries 233 to 239;
            // createRoundedDrawable yields null unless ViewHelper.guard() is negative.
            DialogOps.setBackground(layout, createRoundedDrawable(new RoundedShapeDrawable(), 25,
                    DialogHelper.decodeString(getEncodedStrings(), 233, 7, 1797)));
            ViewHelper.setLayoutParams(layout, titleParams);

            // ColorDrawable(0) is fully transparent, so the window itself draws nothing and only
            // the layout's rounded background shows, inset by 20.
            ViewHelper.setWindowBackground(ResourceHelper.getWindow(dialog),
                    new InsetDrawable(new ColorDrawable(0), 20));
            ResourceHelper.setDialogView(dialog, layout, 20, 0, 20, 0);
            // With cancelable set to false, both button listeners call DialogOps.dismiss to close
            // the dialog.
            DialogOps.setCancelable(dialog, false);

            DialogHelper.setDialogFlags(dialog, 1);
            DialogHelper.setWindowFlags(ResourceHelper.getWindow(dialog), 3);

            // Negative dismisses and then starts the activity built in OpenSettingsClickListener;
            // positive only dismisses.
            ViewHelper.setOnClickListener(btnNegative, new OpenSettingsClickListener(
                    dialog, context));
            ViewHelper.setOnClickListener(btnPositive, new DismissClickListener(dialog));
            // Shown last, after every view, style and listener is attached.
            DialogOps.show(dialog);
        }
    }

	/**
	 * Any exception is swallowed, so the caller gets DialogHelper.emptyString() instead of an
	 * error; the cipher is named by entries 0 to 2.
	 */
	private static String decrypt(String encrypted, String key) {
        String result = DialogHelper.emptyString();
        try {
            // getSecretKey builds a SecretKeySpec, so this cast holds whenever toSecretKey returns
            // non-null.
            SecretKeySpec key0 = (SecretKeySpec) toSecretKey(key);
            Cipher cipher = DialogOps.getCipher(ResourceHelper.decodeString(getEncodedStrings(), 0, 3, 690));
            
            ViewHelper.init(cipher, Cipher.DECRYPT_MODE, key0);
            // The encrypted text is Base64-decoded with flag 0 before doFinal.
            byte[] decrypted = ResourceHelper.doFinal(cipher, DialogOps.base64Decode(encrypted, 0));
            
            // new String(byte[]) decodes with the platform default charset.
            result = new String(decrypted);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns null unless ViewHelper.guard() is zero or negative; checked exceptions from
     * getSecretKey leave through rethrow, so no throws clause is needed.
     */
    public static SecretKey toSecretKey(Object key) {
        try {
            return ViewHelper.guard() <= 0 ? getSecretKey((String) key) : null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The digest algorithm comes from entries 240 to 246 and the key's charset from 247 to 251;
     * the full digest of the key bytes becomes the key material for the algorithm named by 252 to
     * 254.
     */
    private static SecretKey getSecretKey(String key) throws Exception {
        MessageDigest sha = ViewHelper.getMessageDigest(DialogHelper.decodeString(
                getEncodedStrings(), 240, 7, 1268));
        byte[] keyBytes = DialogOps.getBytes(key, DialogHelper.decodeString(
                getEncodedStrings(), 247, 5, 1240));
        DialogHelper.update(sha, keyBytes, 0, keyBytes.length);
        byte[] digest = DialogHelper.finishDigest(sha);
        
        return new SecretKeySpec(digest, ViewHelper.decodeString(getEncodedStrings(), 252, 3, 2341));
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The throw always happens here, so the RuntimeException return type only lets callers
        // write throw rethrow(t) to satisfy flow analysis.
        throw (T) thrown;
    }
 
	/**
	 * Returns null when DialogHelper.guard() is positive, and that null then goes to setText.
	 */
	public static String decryptString(Object encrypted, Object key) {
		return DialogHelper.guard() <= 0 ? decrypt((String) encrypted, (String) key) : null;
	}
	
	/**
	 * drawable must be a RoundedShapeDrawable or the cast throws; color must be a String.
	 */
	public static GradientDrawable createRoundedDrawable(Object drawable, int radius, Object color) {
		return ViewHelper.guard() < 0 ? ((RoundedShapeDrawable) drawable).createDrawable(radius, (String) color) : null;
	}

	/**
	 * Every decode in this class reads consecutive slices of this array, from entries 0 to 2 for
	 * the cipher through 252 to 254 for the key algorithm, 255 entries in all.
	 */
	private static final short[] encodedStrings = {755, 759, 737, 2349, 2369, 2423, 2341, 2371, 2423, 2372, 2431, 2374, 2339, 2363, 2398, 2422, 2372, 2394, 2393, 2428, 2340, 2431, 2399, 2423, 2389, 2345, 2345, 1194, 1188, 1230, 1187, 1159, 1174, 1163, 1180, 1230, 1187, 1185, 1194, 705, 762, 734, 734, 765, 764, 671, 735, 709, 717, 719, 745, 730, 706, 710, 753, 707, 708, 666, 745, 749, 668, 666, 743, 707, 721, 748, 728, 666, 669, 665, 712, 755, 722, 644, 749, 766, 734, 733, 766, 667, 740, 671, 662, 1436, 1470, 1461, 1461, 1460, 1461, 1521, 1427, 1448, 1521, 1411, 1456, 1465, 1456, 1445, 1436, 1470, 1461, 1451, 2329, 2399, 2304, 2423, 2431, 2406, 2383, 2407, 2415, 2412, 2397, 2372, 2397, 2397, 2399, 2397, 2418, 2420, 2391, 2309, 2311, 2385, 2315, 2315, 2030, 1996, 1987, 1998, 1992, 1985, 2324, 2404, 2323, 2431, 2327, 2380, 2403, 2382, 2325, 2403, 2386, 2384, 2388, 2323, 2409, 2379, 2372, 2376, 2391, 2396, 2377, 2370, 2328, 2328, 2207, 2237, 2208, 2231, 2290, 2207, 2237, 2230, 2209, 906, 923, 924, 925, 913, 912, 913, 2515, 2510, 2515, 2507, 2498, 2441, 2515, 2515, 2497, 530, 538, 524, 524, 542, 536, 538, 593, 523, 523, 537, 1163, 1180, 1181, 1181, 1158, 1159, 1223, 1181, 1181, 1167, 2322, 2309, 2308, 2308, 2335, 2334, 2398, 2308, 2308, 2326, 1474, 1447, 1447, 1447, 1447, 1447, 1447, 2839, 2928, 2820, 2820, 2820, 2820, 2820, 1848, 1838, 1838, 1885, 1885, 1839, 1885, 1830, 1845, 1845, 1845, 1845, 1845, 1845, 1191, 1212, 1205, 1241, 1222, 1217, 1218, 1165, 1164, 1182, 1269, 1248, 2404, 2400, 2422};

	/**
	 * Returns null unless ViewHelper.guard() is negative; every decode in this class goes through
	 * here.
	 */
	public static short[] getEncodedStrings() {
		return ViewHelper.guard() < 0 ? encodedStrings : null;
	}
}
