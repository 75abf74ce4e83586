/*
 * Runs once the rate dialog closes and acts on its outcome. The store page opens only for a rating
 * and only while the dialog still has an activity. Afterwards the host's onRateResult gets both
 * flags whenever a host is set.
 */
package app.rate2;

import app.headset.util.MarketUtils;

/**
 * Follow-up of a closed rate dialog: a rating opens the app's store page, then the dialog's host
 * is told the outcome.
 */
public final class DeleteDialog implements Runnable {
    public final RateDialog dialog;
    public final boolean rated;
    public final boolean later;

    public DeleteDialog(RateDialog dialog, boolean rated, boolean later) {
        this.dialog = dialog;
        this.rated = rated;
        this.later = later;
    }

    @Override
    public void run() {
        if (rated && dialog.activity != null) {
            MarketUtils.openAppStore(dialog.activity,
                    "https://play.google.com/store/apps/details?id=" + dialog.activity.getPackageName());
        }
        if (dialog.host != null) {
            dialog.host.onRateResult(rated, later);
        }
    }
}
