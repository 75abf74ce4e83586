/*
 * Click handler that closes its dialog and then starts an activity from its stored Context.
 * onClick dismisses through getDialog, builds an Intent whose action and data URI are decoded from
 * two slices of encodedStrings, and hands the Intent to DialogOps.startActivity.
 */
package com.QuataZa.Dialog.Manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    /**
     * Read in two slices, starting at 0 with 26 entries and at 26 with 36 entries, which together
     * cover all 62 entries.
     */
    private static final short[] encodedStrings = {1808, 1823, 1813, 1795, 1822, 1816, 1813, 1887, 1816, 1823, 1797, 1812, 1823,
            1797, 1887, 1808, 1810, 1797, 1816, 1822, 1823, 1887, 1831, 1848, 1844, 1830, 1828, 1848, 1848, 1852, 1855,
            1910, 1891, 1891, 1837, 1852, 1852, 1848, 1833, 1831, 1837, 1890, 1855, 1848, 1827, 1854, 1833, 1891, 1852,
            1854, 1827, 1834, 1829, 1824, 1833, 1891, 1912, 1908, 1908, 1918, 1918, 1918};
    private final AlertDialog dialog;
	private final Context context;

    OpenSettingsClickListener(AlertDialog dialog, Context context) {
        this.dialog = dialog;
		this.context = context;
    }

    /**
     * Each static accessor checks a different guard: here DialogOps.guard() must be positive;
     * getContext needs DialogHelper.guard() negative, and getEncodedStrings needs it zero or
     * negative. A failed check yields null.
     */
    public static AlertDialog getDialog(Object o) {
        return DialogOps.guard() > 0 ? ((OpenSettingsClickListener) o).dialog : null;
    }

    public static Context getContext(Object o) {
        return DialogHelper.guard() < 0 ? ((OpenSettingsClickListener) o).context : null;
    }

    public static short[] getEncodedStrings() {
        return DialogHelper.guard() <= 0 ? encodedStrings : null;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the activity starts, so it is not left on screen behind
        // the launched activity.
        DialogOps.dismiss(getDialog(this));
        Intent intent = new Intent(ResourceHelper.decodeString(getEncodedStrings(), 0, 26, 1905),
                ResourceHelper.decodeUri(ViewHelper.decodeString(getEncodedStrings(), 26, 36, 1868)));
		DialogOps.startActivity(getContext(this), intent);
    }
}
